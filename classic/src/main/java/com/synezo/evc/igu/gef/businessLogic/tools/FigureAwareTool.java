/*
 * Selection tool that also puts the figure under the pointer into the target request and keeps the
 * previous target whenever the part under the mouse is not a ModelEditPart. Near the top of the
 * viewer it snaps the lookup point's y to a fixed row when an image in an expression frame sits
 * there. It also enables the scaled feedback layer only while the pointer is near the top.
 */
package com.synezo.evc.igu.gef.businessLogic.tools;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ExpressionFrameFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.INavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.graphics.Cursor;

public class FigureAwareTool extends ClickableSelectionTool {

    @Override
    protected void updateTargetRequest() {

       super.updateTargetRequest();
        boolean imageFigureFound = false;
        // The request is assumed to implement NavigationRequest2.
        NavigationRequest2 imageRequest = (NavigationRequest2) getTargetRequest();
        if ((getTargetEditPart() instanceof GraphicalEditPart) && (((GraphicalEditPart) getTargetEditPart()).getFigure() != null)) {
            // The probe at y = 50 checks whether that row holds an ImageFigure whose grandparent
            // is exactly an ExpressionFrameFigure; subclasses do not match.
            Point point = getLocation().getCopy();
			//Obtiene el punto del layer superior en la viewer
			point.y = 50;
            IFigure objectAt = ((INavigationViewer) getCurrentViewer()).findFigure(point);
			if (objectAt != null) {
				if (objectAt instanceof ImageFigure) {
					if (((ImageFigure) objectAt).getParent().getParent().getClass().equals(ExpressionFrameFigure.class))
						imageFigureFound = true;
				}
			}
			Point current = getLocation().getCopy();
			// With such an image, a pointer y strictly between 25 and 90 is moved to 50; e.g. y =
			// 30 becomes 50, while y = 90 stays.
			if(imageFigureFound && current.y > 25 && current.y < 90) {
				current.y=50;
			}
            ((GraphicalEditPart) getTargetEditPart()).getFigure().translateToRelative(current);
            // The point was made relative to the target figure, and the deepest figure found there
            // is stored in the request.
            imageRequest.setFigure(((GraphicalEditPart) getTargetEditPart()).getFigure().findFigureAt(current));
		}
	}
    // Keeps the previous target unless the new one is a ModelEditPart
    @Override
    protected boolean updateTargetUnderMouse() throws NullPointerException  {
        // Saved so that it can be restored if the new target is rejected.
        EditPart part = getTargetEditPart();
        boolean stateChangedInSuper = super.updateTargetUnderMouse();

        if(!(getTargetEditPart() instanceof ModelEditPart)){
            // The earlier target is put back and no change is reported.
            setTargetEditPart(part);
            return false;
        }

        return stateChangedInSuper;

    }

    @Override
    protected Cursor calculateCursor() {
        Cursor cursorToShow;
		if(getTargetEditPart()!=null){
				try{
					// The layer is looked up by name; any exception, including a missing layer, is
					// swallowed and the cursor is still computed.
					Layer objectAt = (Layer)LayerManager.Helper.find(getTargetEditPart()).getLayer( "Scaled Feedback Layer");
					Point point = getLocation().getCopy();
					// The feedback layer is enabled only while the pointer's y is below 35.
					if(point.y<35){
						objectAt.setEnabled(true);
					}else{
						objectAt.setEnabled(false);
					}
				}catch(Exception e){}
		}
	   cursorToShow = super.calculateCursor();
        return cursorToShow;
    }
}
