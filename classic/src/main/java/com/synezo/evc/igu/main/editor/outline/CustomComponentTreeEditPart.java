/*
 * Outline node for a custom component: its children are the items of the component's item group in
 * reverse order. Between activate and deactivate it is registered on the component, so the
 * inherited propertyChange can refresh it.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.customComponents.CustomComponent;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomComponentTreeEditPart extends OutlineEditPart implements PropertyChangeListener {

    public CustomComponentTreeEditPart(Object model) {
        super(model);
    }

    protected List getModelChildren() {
        List children = new ArrayList();
        children.addAll(((CustomComponent) getModel()).getItemGroup().getIItems());
        Collections.reverse(children);
        return children;
    }

    public void activate() {
        super.activate();
        ((CustomComponent) getModel()).addPropertyChangeListener(this);
    }

    public void deactivate() {
        ((CustomComponent) getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }
}
