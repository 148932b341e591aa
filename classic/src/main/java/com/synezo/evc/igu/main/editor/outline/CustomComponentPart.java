/*
 * Outline node for a CustomComponent. It lists the items of the component's item group in reverse
 * order and listens to the component while active.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.customComponents.CustomComponent;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part for custom component.
 */
public class CustomComponentPart extends OutlineItemEditPart implements PropertyChangeListener {

    /**
     * Constructor.
     * 
     * @param model
     */
    public CustomComponentPart(Object model) {
        super(model);
    }

    protected List getModelChildren() {
        List children = new ArrayList();

        // The items are copied into a new list, so reversing does not reorder the model. For
        // example, [a, b] is shown as [b, a].
        children.addAll(((CustomComponent) getModel()).getItemGroup().getIItems());

        // reverse order of childs, so that they appear in correct layer
        Collections.reverse(children);

        return children;
    }

    @Override
    public void activate() {
        super.activate();
        ((CustomComponent) getModel()).addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        ((CustomComponent) getModel()).removePropertyChangeListener(this);
        // The listener is removed before the base class deactivates.
        super.deactivate();
    }
}
