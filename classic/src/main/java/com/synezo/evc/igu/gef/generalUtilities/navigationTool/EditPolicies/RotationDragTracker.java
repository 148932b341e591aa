package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCPoint;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * Drag tracker that rotates the figure of its edit part around the figure's center.
 * 
 * - It can be used only with rotations.
 * - It snaps the resulting angle to preset values within a tolerance, unless Alt is held.
 * 
 */
public class RotationDragTracker extends SimpleDragTracker {
	// set while target feedback is shown on the parent edit part
	private static int FEEDBACK_FLAG = 1<<5;
	
	protected static final int FLAG_VALUE = new Integer(FEEDBACK_FLAG);

	private GraphicalEditPart editPart;
	
	private PrecisionRectangle initialBounds;
	/**
	 * Presets every 45 degrees. 360 is listed as well as 0 so that an angle such as 357 (|357-360|
	 * = 3) snaps upward to the full turn.
	 */
	private final double snapAngles[]= new double[]{0,45,90,135,180,225,270,315,360};
	private final double snapTolerance=5;
	
	/**
	 * Constructs a new {@link RotationDragTracker} with the given part.
	 * 
	 * @param editPart The owner of this tracker.
	 */
	public RotationDragTracker(GraphicalEditPart editPart) {
		this.editPart = editPart;
		setDisabledCursor(SharedCursors.NO);
	}
	
	@Override
	public void activate() {
		super.activate();
		
		if (editPart != null) {
			IFigure figure = editPart.getFigure();
			
			if (figure instanceof HandleBounds) {
				initialBounds = new PrecisionRectangle(((HandleBounds) figure).
						getHandleBounds());
			} else {
				initialBounds = new PrecisionRectangle(figure.getBounds());
			}

			// The bounds are converted to absolute coordinates, the same space as the mouse
			// locations.
			figure.translateToAbsolute(initialBounds);
		}
	}
	
	@Override
	public void commitDrag() {
		// Target feedback is erased before the drag is committed.
		clearTargetFeedback();
		super.commitDrag();
	}
	
	@Override
	protected List createOperationSet() {
		List list = super.createOperationSet();
		
		ToolUtilities.filterEditPartsUnderstanding(list, getSourceRequest());
		
		return list;
	}
	
	protected Request createSourceRequest() {
		return new RotationRequest();
	}
	
	@Override
	public void deactivate() {
		clearTargetFeedback();
		initialBounds = null;
		
		super.deactivate();
	}
	
	/**
	 * Erases the target feedback shown on the parent edit part, if it is shown.
	 */
	protected void clearTargetFeedback() {
		// The flag makes this safe to call more than once. Erasing is only sent after
		// showTargetFeedback2 has set the flag.
		if (!getFlag(FEEDBACK_FLAG))
			return;

		if (getParentEditPart() != null)
			getParentEditPart().eraseTargetFeedback(getSourceRequest());

		setFlag(FEEDBACK_FLAG, false);
	}
	
	protected Command getCommand() {
		List operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		
		for (int i = 0; i < operationSet.size(); i++)
			command.add(((EditPart) operationSet.get(i)).getCommand(
					getSourceRequest()));
		
		// unwrap returns a single command as it is. With no commands it returns an unexecutable
		// command instead of an empty compound.
		return command.unwrap();
	}
	
	protected String getCommandName() {
		return "rotation_request"; //$NON-NLS-1$
	}
	
	@Override
	protected Cursor getDefaultCursor() {
		return GefUtilities.rotateCursor;
	}
	
	/**
	 * Returns the editPart.
	 * 
	 * @return GraphicalEditPart
	 */
	protected GraphicalEditPart getEditPart() {
		return editPart;
	}
	
	/**
	 * The target request's editpart is the source editpart's parent.
	 * 
	 * @return the parent of the edit part, or null if there is no edit part
	 */
	protected GraphicalEditPart getParentEditPart() {
		GraphicalEditPart parent= null;
		if (editPart != null)
			parent= (GraphicalEditPart) editPart.getParent();
		
		return parent;
	}
	
	protected boolean handleButtonUp(int button) {
		// Only a release during an active drag performs the rotation. Any other release is still
		// consumed by returning true.
		if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
			eraseSourceFeedback();
			clearTargetFeedback();
			performDrag();
		} 
		
		return true;
	}
	
	/**
	 * Determines whether a drag is in progress.
	 * 
	 * @return <code>true</code> if a drag is in progress
	 */
	private boolean isDragInProgress() {
		// isInState takes a bit mask, so either drag state counts.
		return isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS);
	}
	
	protected boolean handleDragInProgress() {
		if (isDragInProgress()) {
			updateSourceRequest();
			showSourceFeedback();
			showTargetFeedback2();
			setCurrentCommand(getCommand());
		}
		
		return true;
	}
	
	/**
	 * Shows the target feedback of the source request on the parent edit part
	 * and marks it as shown.
	 */
	protected void showTargetFeedback2() {
		// The flag is set even when there is no parent. clearTargetFeedback checks for the parent
		// again.
		setFlag(FEEDBACK_FLAG, true);
		if (getParentEditPart() != null)
			getParentEditPart().showTargetFeedback(getSourceRequest());
	}
	
	private double computeAngle(Point mousePosition){
//		 computes the angle from the beginning mouse position to the current mouse position rotating as needed around the center of the candidate figure associated with this tracker
		double angle=0;
		// A figure that is not rotatable always yields an angle of 0.
		if(getEditPart().getFigure() instanceof RotatableFigure){
			Rectangle unrotatedBounds;
			// The bounds are copied so that converting them to absolute coordinates leaves the
			// figure's own bounds untouched.
			unrotatedBounds=getEditPart().getFigure().getBounds().getCopy();
			getEditPart().getFigure().translateToAbsolute(unrotatedBounds);

			angle=RotationGeometry.angleBetween(getStartLocation(), mousePosition, unrotatedBounds.getCenter());
			
			// when the mouse, seen in the figure's own rotation, lies left of the center
			// the angle is measured the other way round
			EVCPoint r=RotationGeometry.rotatePointAround(GefHelpers.toEVCPoint(mousePosition), GefHelpers.toEVCPoint(unrotatedBounds.getCenter()), ((RotatableFigure)getEditPart().getFigure()).getAngle());
			if(GefHelpers.toDrawPoint(r).x<unrotatedBounds.getCenter().x){
				angle=360-angle; 
			} 
			
		} 
		return angle;
	}
	
	private double snapAngle(double angle){
//		we check if the angle fits any of the presets taking in count the tolerance we established
		double result=angle;
		for (double snap : snapAngles) {
						
			// Java's % keeps the sign and the whole turns are put back. Example: 362.5 % 360 =
			// 2.5, which is within 5 of 0, so the result is 362.5 + (0 - 2.5) = 360. A negative
			// angle can only snap near 0.
			if(Math.abs(angle % 360-snap)<=snapTolerance){
				result=angle+(snap-(angle % 360));
				// Presets are 45 apart and the tolerance is 5, so at most one preset can match.
				break;
			}
		}
		
		return result;
	}
	
	protected void updateSourceRequest() {
		RotationRequest request = (RotationRequest) getSourceRequest();
		Point currentLocation= new Point(getLocation());
		double angle = computeAngle(currentLocation);
		
		if(getEditPart().getFigure() instanceof RotatableFigure){
			RotatableFigure rf=(RotatableFigure)getEditPart().getFigure();
			double currentAngle=rf.getAngle();
			
			// Snapping works on the absolute angle, which is then turned back into a delta from
			// the figure's current angle.
			double finalAngle=currentAngle+angle;
			if (!getCurrentInput().isModKeyDown(SWT.ALT)) {
				finalAngle=snapAngle(finalAngle);
				
				angle=finalAngle-currentAngle;
			}
					
		} 
		request.setAngle(angle);
		request.setLocation(currentLocation);
		request.setEditParts(getOperationSet());
		// The extended data is cleared on every update, so entries from an earlier step never
		// carry over.
		request.getExtendedData().clear();
	}

	@Override
	protected void executeCommand(Command command) {
		// A command the application stack refuses is dropped without executing.
		if(Application.commandStack.canExecute(command,true))
			super.executeCommand(command);
	}

}
