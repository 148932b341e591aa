/*
 * Outline node whose children are the items of an IItemContainer's item group, shown in reverse
 * order. Any other model gets no children. While active, the part listens to its model when the
 * model fires property changes. Subclasses reuse this child list and listener handling and add
 * their own edit policies or user id.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part for item containers; its children are the container's items.
 */
public class ItemContainerPart extends OutlineItemEditPart implements PropertyChangeListener {

    /**
     * Constructor
     * @param model
     */
    public ItemContainerPart(Object model) {
        super(model);
    }

    protected List getModelChildren() {
        // Non-container models are shown as leaves.
        if (getModel() instanceof IItemContainer) {
            List children = new ArrayList();

            // The items are copied so that reversing leaves the model list untouched. For example,
            // items [x, y, z] appear as [z, y, x].
            children.addAll(((IItemContainer) getModel()).itemGroup().getIItems());

            //reverse order of childs so that they appear in correct layer..
            Collections.reverse(children);

            return children;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    //----------------------------- Listener methods ---------------------------------------------

    @Override
    public void activate() {
        super.activate();

        // Listens only when the model can fire property changes.
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) this.getModel()).addPropertyChangeListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (this.getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }
}
