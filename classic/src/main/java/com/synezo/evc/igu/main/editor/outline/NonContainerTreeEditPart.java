/*
 * Leaf outline node: it never has children. When its model is an IPropertyChangeFirer, it listens
 * to that model between activate and deactivate so the inherited propertyChange can refresh it.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class NonContainerTreeEditPart extends OutlineEditPart implements PropertyChangeListener {

    public NonContainerTreeEditPart(Object model) {
        super(model);
    }

    protected List getModelChildren() {
        return Collections.EMPTY_LIST;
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
