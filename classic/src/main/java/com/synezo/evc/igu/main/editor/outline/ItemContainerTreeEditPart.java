/*
 * Outline node for a model that may hold items. When the model is an IItemContainer, its children
 * are the items of its item group in reverse order; otherwise it has none. It listens for changes
 * only when the model is an IPropertyChangeFirer. Subclasses reuse these rules for item groups and
 * text cells.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemContainerTreeEditPart extends OutlineEditPart implements PropertyChangeListener {

    public ItemContainerTreeEditPart(Object model) {
        super(model);
    }

    protected List getModelChildren() {
        if (getModel() instanceof IItemContainer) {
            List children = new ArrayList();
            children.addAll(((IItemContainer) getModel()).itemGroup().getIItems());
            Collections.reverse(children);
            return children;
        } else {
            // Models that are not containers become leaves.
            return Collections.EMPTY_LIST;
        }
    }

    public void activate() {
        super.activate();
        if (getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).addPropertyChangeListener(this);
        }
    }

    public void deactivate() {
        if (getModel() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }
}
