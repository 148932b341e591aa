/*
 * Text constant shown in a SingleLabelFigure whose bottom text reads "Text". An open request
 * lazily builds one direct-edit manager with a TextCellEditor placed over the top label. Each
 * later open updates that manager's scale to the current zoom and shows it again.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editPolicies.ValueDirectEditPolicy;
import com.synezo.evc.igu.gef.businessLogic.figures.SingleLabelFigure;
import com.synezo.evc.igu.gef.businessLogic.managers.ExpressionValueDirectEditManager;
import com.synezo.evc.igu.gef.businessLogic.managers.PaddedCellEditorLocator;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.jface.viewers.TextCellEditor;

public class TextValueEditPart extends ExpressionConstantEditPart{
		
    @Override
    protected void refreshVisuals() {
		// The base refresh first syncs the top text from the model, then the bottom text is set on
		// every refresh.
		super.refreshVisuals();
		((SingleLabelFigure) getFigure()).setBottomText("Text");
	}
    
    @Override
    public void createEditPolicies() {
		// Inherited policies are installed first, then ValueDirectEditPolicy is added for the
		// direct-edit role.
		super.createEditPolicies();
        installEditPolicy(
                DirectEditPolicy.DIRECT_EDIT_ROLE,
                new ValueDirectEditPolicy());
	}
    
    /**
     * Stays null until the first REQ_OPEN, and is then reused for the life of this edit part.
     */
    private ExpressionValueDirectEditManager editManager = null;

    @Override
    public void performRequest(Request request) {
        // Only open requests are handled. Other requests are dropped, and super.performRequest is
        // not called.
        if (request.getType().equals(RequestConstants.REQ_OPEN)) {
            if (editManager == null) {
                // The locator wraps the figure's top label, so the editor sits over the displayed
                // value.
                editManager = new ExpressionValueDirectEditManager(
                        this,
                        TextCellEditor.class,
                        new PaddedCellEditorLocator(((SingleLabelFigure) this.figure).getTopLabel()));
            }
            // The zoom is read on each open. The cast needs a ScalableRootEditPart root, or it
            // throws ClassCastException.
            editManager.setScale(((ScalableRootEditPart)getRoot()).getZoomManager().getZoom());
            editManager.show();
        }
    }
}
