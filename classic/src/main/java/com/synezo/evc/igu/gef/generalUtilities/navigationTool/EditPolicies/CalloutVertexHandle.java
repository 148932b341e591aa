package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CalloutFigure;
import com.synezo.evc.igu.gef.form.FigureUpdater;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A handle that show the location of the Vertex and/ or Callout ovoid start point.
 * 
 * 
 */
public class CalloutVertexHandle extends AbstractVertexHandle implements
		FigureUpdater, RotationListener {

	/**
	 * Constuctor for the CalloutVertexHandle
	 * 
	 * @param owner The owner of this handle
	 * @param type the kind of handle
	 */
	public CalloutVertexHandle(GraphicalEditPart owner, HandleKind type) {
		// The locator places the handle according to the kind.
		super(owner, new CalloutHandleLocator(owner.getFigure(), type));
		handleSize = 16;
		direction = PositionConstants.EAST;
		this.handleType = type;
		updateCursor();
		updatePreferredSize();
	}

	protected DragTracker createDragTracker() {
		return new CalloutHandleTracker(getOwner(), handleSize, handleType);
	}

	@Override
	public void update(IFigure source) {
		
		
		// Sources other than callouts only trigger a revalidate.
		if (source instanceof CalloutFigure) {
			CalloutVertexLocation location = ((CalloutFigure) source)
					.getVertexLocation();
			// TOP and BOTTOM use size 16 pointing east, every other location size 1 pointing
			// north; the size reaches only trackers created after this.
			switch (location) {
			case TOP:
			case BOTTOM:
				handleSize = 16;
				direction = PositionConstants.EAST;
				break;
			default:
				handleSize = 1;
				direction = PositionConstants.NORTH;
				break;
			}
		}
		revalidate();

	}

	
	
}
