/*
 * Edit part for an empty value slot, drawn as a TextFlowFigure. An open request lazily builds one
 * direct-edit manager with a combo cell editor, updates its scale to the current zoom and shows
 * it. ExpressionEditPolicy handles graphical-node requests, and ScaledFeedbackEditPolicy handles
 * selection feedback. The two target-feedback overrides clear the "Scaled Feedback Layer" around
 * the base feedback calls.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ExpressionEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ScaledFeedbackEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.editPolicies.ValueDirectEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.TextFlowFigure;
import com.synezo.evc.igu.gef.businessLogic.managers.ExpressionValueDirectEditManager;
import com.synezo.evc.igu.gef.businessLogic.managers.FigureCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboCellEditorBase;
import com.synezo.evc.model.businessLogic.values.EmptyValue;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;

public class EmptyValueEditPart extends ModelEditPart {

    public EmptyValueEditPart() {
        super();
    }

    @Override
    protected IFigure createFigure(){
        return new TextFlowFigure();
    }

    /**
     * Public, and does not call super, so only the three roles below are installed.
     */
    @Override
    public void createEditPolicies() {
        // allow direct editing
        installEditPolicy(DirectEditPolicy.DIRECT_EDIT_ROLE, new ValueDirectEditPolicy());

        // ExpressionEditPolicy handles graphical-node requests aimed at this slot.
        installEditPolicy(
                GraphicalNodeEditPolicy.GRAPHICAL_NODE_ROLE,
                new ExpressionEditPolicy());		        
        
        // The target-feedback overrides below clear the layer named "Scaled Feedback Layer".
        installEditPolicy(
                EditPolicy.SELECTION_FEEDBACK_ROLE, 
                new ScaledFeedbackEditPolicy());	        		        
    }

    /**
     * Stays null until the first REQ_OPEN. After that it is kept, so later opens reuse the same
     * manager and locator.
     */
    private ExpressionValueDirectEditManager editManager = null;

    @Override
    public void performRequest(Request request) {
        // Only open requests are handled. Any other request is ignored, and super.performRequest
        // is not called.
        if (request.getType().equals(RequestConstants.REQ_OPEN)) {
            if (editManager == null) {
                // The locator wraps the content of the TextFlowFigure made in createFigure, so the
                // cast depends on that return type.
                editManager = new ExpressionValueDirectEditManager(
                        this,
                        ComboCellEditorBase.class,
                        new FigureCellEditorLocator(((TextFlowFigure) this.figure).getContent()));
            }
            // The scale is read again on every open, so a zoom changed since the last open, for
            // example to 1.5, is applied. The cast needs a ScalableRootEditPart root.
            editManager.setScale(((ScalableRootEditPart)getRoot()).getZoomManager().getZoom());
            editManager.show();
        }
    }

    /**
     * Typed access to the model. It throws ClassCastException if the model is not an EmptyValue.
     */
    public EmptyValue getEmptyValue() {
        return (EmptyValue) getModel();
    }
    
    /**
     * Las siguientes anulaciones son para eliminar la sombra
     * que EmptyValueEditPart coloca al estar por debajo de otro.
     */
	@Override
	public void showTargetFeedback(Request request) {
		// The layer is cleared before the base feedback is drawn. Any exception, such as a missing
		// layer manager or layer, is swallowed, and feedback goes on.
		try{
			// The layer lookup needs this part's viewer, so it is skipped while there is none.
			if(this.getViewer()!=null)
				((Layer) LayerManager.Helper.find(EmptyValueEditPart.this).getLayer("Scaled Feedback Layer")).removeAll();
		}
		catch(Exception ex){}
	    super.showTargetFeedback(request);
	}

	@Override
	public void eraseTargetFeedback(Request request) {
	    // The order is the reverse of showTargetFeedback: the base erase runs first, and the layer
	    // is cleared last.
	    super.eraseTargetFeedback(request);
		try{
			if(this.getViewer()!=null)
				((Layer) LayerManager.Helper.find(EmptyValueEditPart.this).getLayer("Scaled Feedback Layer")).removeAll();
		}
		catch(Exception ex){}
	}

	
}
