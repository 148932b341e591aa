/*
 * Palette edit part for a custom component entry. It refreshes itself when the model reports a
 * teamwork state change and passes every other property event to the base class. It gets the
 * canvas by unwrapping the palette node's model. On direct edit it runs a modify operation through
 * an action bound to this part's viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.customComponents.ModifyCustomComponentOperation;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteEntry;

public class CustomComponentEntry extends CanvasPaletteEntryPart 
		implements ModelEditPart
{
	
    public CustomComponentEntry(EditPart parent, PaletteEntry model) {
        super(parent, model);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only this one property name triggers a plain refresh; all other names go through the
        // base handling.
        if (event.getPropertyName().equals("p_teamwork_state_change")) {
            refresh();
        } else {
            super.propertyChange(event);
        }
    }


	@Override
	public AbstractCanvas getModelCanvas() {
		// Assumes the palette entry model is a CustomComponentPaletteNode wrapping a
		// CustomComponent; any other model type throws ClassCastException.
		return (CustomComponent)((CustomComponentPaletteNode) getModel()).getModel();
	}    
	
	@Override
	protected void performDirectEdit() {
        // The operation acts on the canvas the base part reports, and OperationAction runs it in
        // the context of this part's viewer.
        ModifyCustomComponentOperation op = new ModifyCustomComponentOperation(getCanvas());
        
        OperationAction action = new OperationAction(getViewer(), op);
        action.run();
	}
}
