/*
 * Outline node for a screen whose children are the items of the screen's item group, shown in
 * reverse of the model's order. From activation until deactivation it listens for property changes
 * on that item group, not on the screen itself.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Screen;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class ScreenPart.
 */
public class ScreenPart extends OutlineEditPart implements PropertyChangeListener {

    /**
     * Instantiates a new screen part.
     *
     * @param model
     *            the model
     */
    public ScreenPart(Object model) {
        super(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    @SuppressWarnings("unchecked")
    protected List getModelChildren() {
        // Copying into a new list means the reversal reorders only the tree: items [a, b, c]
        // appear as c, b, a while the model list stays a, b, c.
        List children = new ArrayList();
        children.addAll(((Screen) getModel()).getItemGroup().getIItems());
        Collections.reverse(children);
        return children;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    @Override
    public void activate() {
        // The screen must have an item group while the part is active, since both activate and
        // deactivate use it.
        super.activate();
        ((Screen) getModel()).getItemGroup().addPropertyChangeListener(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    @Override
    public void deactivate() {
        ((Screen) getModel()).getItemGroup().removePropertyChangeListener(this);
        super.deactivate();
    }
}
