/*
 * Abstract graphical edit part that listens to its model's property changes while it is active. It
 * also hands out a DragSelectTracker, so dragging it makes this part the viewer's selection.
 */
package com.synezo.evc.igu.gef.form.template;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public abstract class TemplateEditPart2 extends AbstractGraphicalEditPart implements PropertyChangeListener {

    public void activate() {
        super.activate();
        ((IPropertyChangeFirer)getModel()).addPropertyChangeListener(this);
    }
    
    /**
     * Unregisters before super.deactivate(), the reverse of activate's order; the model must
     * implement IPropertyChangeFirer, or the cast fails.
     */
    public void deactivate() {
        ((IPropertyChangeFirer)getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }
    
    public DragTracker getDragTracker(Request request){
        return new DragSelectTracker(this, this);
    }
}
