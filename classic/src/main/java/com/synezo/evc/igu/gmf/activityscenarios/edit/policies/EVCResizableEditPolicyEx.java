package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.HandleFactory;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.ResizeTracker;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableEditPolicyEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/** Resizable edit policy with custom selection feedback, selection handles and resize tracking. */
public class EVCResizableEditPolicyEx extends ResizableEditPolicyEx {

	/** When the user is dragging a handler to resize the object, this method does some changes
	 * in the color and kind of line of the whole selection feedback */
	protected IFigure createDragSourceFeedbackFigure() {
		TranslucentFigure feedbackFigure = new TranslucentFigure();
		FigureStyleUtil.applyDefaultCanvasStyle(feedbackFigure);
		feedbackFigure.setForegroundColor(ThemeResources.colorHex21C0C0);
		
		feedbackFigure.setBounds(getInitialFeedbackBounds());

		//resizing feedback drawn with a dash-dot line
		feedbackFigure.setLineStyle(Graphics.LINE_DASHDOT);
		
		// Validated before it is added so its layout is current when it is first shown.
		feedbackFigure.validate();
		
		addFeedback(feedbackFigure);
		
		return feedbackFigure;
	}

	/** Method that calculates the size and position of the figure used as selection feedback and 
	 * sets its bounds. Also it applies minimum and maximum size constraints. */	
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		IFigure figure = getDragSourceFeedbackFigure();

		// Works on a copy so the initial feedback bounds are not changed.
		PrecisionRectangle rect = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());
		// Request deltas are absolute, so the bounds are moved to absolute coordinates before the
		// deltas are applied, then back to relative coordinates below.
		getHostFigure().translateToAbsolute(rect);
		rect.translate(request.getMoveDelta());
		rect.resize(request.getSizeDelta());

		//minimum width and height have to be at least 5 pixels
		IFigure hostFigure = getHostFigure();
		
    	// The limits are in logical units and are converted to device units before they are
    	// compared with rect.
    	Dimension minimumWidthAndHeight = new Dimension(5,5);
    	Dimension maximumWidthAndHeight = hostFigure.getMaximumSize().getCopy(); 
    	
		IMapMode mm = MapModeUtil.getMapMode(hostFigure);
		minimumWidthAndHeight.height = mm.LPtoDP(minimumWidthAndHeight.height);
		minimumWidthAndHeight.width = mm.LPtoDP(minimumWidthAndHeight.width);
		maximumWidthAndHeight.height = mm.LPtoDP(maximumWidthAndHeight.height);
		maximumWidthAndHeight.width = mm.LPtoDP(maximumWidthAndHeight.width);

		// The minimum is checked first, so it wins whenever the maximum is smaller than the
		// minimum.
		if (minimumWidthAndHeight.width > rect.width)
			rect.width = minimumWidthAndHeight.width;
		else if (maximumWidthAndHeight.width < rect.width)
			rect.width = maximumWidthAndHeight.width;
		
		if (minimumWidthAndHeight.height > rect.height)
			rect.height = minimumWidthAndHeight.height;
		else if (maximumWidthAndHeight.height < rect.height)
			rect.height = maximumWidthAndHeight.height;

		figure.translateToRelative(rect);
		
		//define a size for the selection composite when the zoom is different than 100% 
		// so the selection outline is always a constant size (outline won't grow with the zoom)
		try{
			// If the root is not a DiagramRootEditPart, the cast throws and the bounds stay
			// unscaled.
			double newZoomLevel = ((DiagramRootEditPart) getHost().getViewer().getRootEditPart()).getZoomManager().getZoom();
	
			if (newZoomLevel < 1)
			{
				// Below 100% zoom the size is scaled down; at 50% zoom a width of 200 becomes 100.
				rect.width = (int) (rect.width * newZoomLevel);
				rect.height = (int) (rect.height * newZoomLevel);
			}
		}
		catch (Exception e) {
		}
		
		figure.setBounds(rect);
	}

	/** Creates the List of selection handles for the selected object: the move handle and
	 * a resize handle at each of the four corners. */	
	protected List createSelectionHandles() {
		List list = new ArrayList();
		createMoveHandle(list);
		createResizeHandle(list, PositionConstants.SOUTH_EAST);
		createResizeHandle(list, PositionConstants.SOUTH_WEST);
        createResizeHandle(list, PositionConstants.NORTH_WEST);
        createResizeHandle(list, PositionConstants.NORTH_EAST);
	
		return list;
	}
	
	/** Creates a handle at the given direction that drags the object, or only selects it
	 * when dragging is not allowed. */	
	protected void createDragHandle(List handles, int direction) {
		// Used when a resize direction is not allowed, so the handle still drags or selects.
		if (isDragAllowed())
			HandleFactory.addTrackedResizeHandle((GraphicalEditPart) getHost(), handles, direction, getDragTracker(), SharedCursors.SIZEALL);
		else
			HandleFactory.addTrackedResizeHandle((GraphicalEditPart) getHost(), handles, direction, getSelectTracker(), SharedCursors.ARROW);
	}

	/** Creates a resize handle for the given direction if resizing that way is allowed,
	 * otherwise a drag handle. */	
	protected void createResizeHandle(List handles, int direction) {
		
		// All bits of the direction must be allowed; corner directions combine two bits.
		if ((getResizeDirections() & direction) == direction)
			HandleFactory.addTrackedResizeHandle((GraphicalEditPart) getHost(), handles, direction, getResizeTracker(direction), Cursors.getDirectionalCursor(direction, getHostFigure().isMirrored()));
		else
			createDragHandle(handles, direction);
	}

	/** Creates the move handle of the selected object, with a size-all cursor when dragging
	 * is allowed and an arrow cursor otherwise. */	
	protected void createMoveHandle(List handles) {
		
		if (isDragAllowed())
			{
			HandleFactory.addDragHandle((GraphicalEditPart) getHost(), handles, getDragTracker(), Cursors.SIZEALL);
			}
		else
			HandleFactory.addDragHandle((GraphicalEditPart) getHost(), handles, getSelectTracker(), SharedCursors.ARROW);
	}

	/** Returns the default resize command. */	
	@Override
	protected Command getResizeCommand(ChangeBoundsRequest request) {
		return super.getResizeCommand(request);
	}

	/** Returns a tracker which overwrite ResizeTracker in order to
	 * keep the aspect ratio and limit the minimum size of scenario pages */	
	protected ResizeTracker getResizeTracker(final int direction)
	{
		return new ResizeTracker((GraphicalEditPart) getHost(), direction
				) {
			@Override
			protected void updateSourceRequest() {
				// The superclass fills the request first; for scenario pages the move and size
				// deltas are then rebuilt from scratch and overwrite it.
				super.updateSourceRequest();

				if (getHost() instanceof ScenarioPageEditPart){
					//Set a minimum size constraint to the item's shape, based on name length
					final int correctStateNameWidth = ((ScenarioPageEditPart) getHost()).getPrimaryShape()
							.getNameFigure().getPreferredSize().width;
					
					ChangeBoundsRequest request = (ChangeBoundsRequest) getSourceRequest();
					Dimension dragMoveDelta = getDragMoveDelta();
					
					Point location = new Point(getLocation());
					Point moveDelta = new Point(0, 0);
					Dimension sizeDelta = new Dimension(0, 0);
					
					//RESIZE contrained to the bounds ratio
					int yRefValue = ((GraphicalEditPart) getHost()).getFigure().getBounds().height;
					int xRefValue = ((GraphicalEditPart) getHost()).getFigure().getBounds().width;

					request.setConstrainedResize(true);
					
					if (request.isConstrainedResize() && getHost() != null){
						//resize constrained to the height/width ratio of the figure
						request.setConstrainedResize(true);
						
						float resizeRatio = 1;

						// A zero width or height falls back to a ratio of 1, which keeps the
						// divisions by resizeRatio below from dividing by zero.
						if(xRefValue == 0 || yRefValue == 0){
							resizeRatio = 1;
						}
						else{
							resizeRatio = ((float) yRefValue)/((float) xRefValue);
						}
						
						// Corners keep the height/width ratio: with bounds 100 wide and 200 high
						// the ratio is 2.0, so a south-east drag of (10, 30) gives 30 > 20 and the
						// width becomes 15.
						if (getResizeDirection() == PositionConstants.SOUTH_EAST){
							if (dragMoveDelta.height > dragMoveDelta.width * resizeRatio)
								dragMoveDelta.width = (int) (dragMoveDelta.height/resizeRatio);
							else
								dragMoveDelta.height = (int) (dragMoveDelta.width*resizeRatio);
						}
						else if (getResizeDirection() == PositionConstants.NORTH_WEST){
							if (dragMoveDelta.height < dragMoveDelta.width * resizeRatio)
								dragMoveDelta.width = (int) (dragMoveDelta.height/resizeRatio);
							else
								dragMoveDelta.height = (int) (dragMoveDelta.width*resizeRatio);
						}
						else if (getResizeDirection() == PositionConstants.NORTH_EAST){
							// On a north handle, dragging up gives a negative height delta, so it
							// is negated before being compared with the width delta.
							if (-dragMoveDelta.height > dragMoveDelta.width * resizeRatio)
								dragMoveDelta.width = -(int) (dragMoveDelta.height/resizeRatio);
							else
								dragMoveDelta.height = -(int) (dragMoveDelta.width*resizeRatio);
						}
						else if (getResizeDirection() == PositionConstants.SOUTH_WEST){
							if (-dragMoveDelta.height < dragMoveDelta.width * resizeRatio)
								dragMoveDelta.width = -(int) (dragMoveDelta.height/resizeRatio);
							else
								dragMoveDelta.height = -(int) (dragMoveDelta.width*resizeRatio);
						}
					}
					// Check the mouse movement to determine the size of the item agrees
					// with the size of the device frame name
					final int stateWigth = ((ScenarioPageEditPart) getHost()).getPrimaryShape()
							.getDeviceFigure().getSize().width;
					final int stateHeigth = ((ScenarioPageEditPart) getHost()).getPrimaryShape()
							.getDeviceFigure().getSize().height;
					final float widthRatio = ((ScenarioPageEditPart) getHost()).getPrimaryShape().
							getDeviceFigure().getDeviceWidthRatio();

					// The shape is too narrow for its name when height times widthRatio is below
					// the name's preferred width; for example, 100 * 0.5 = 50 is below a name 80
					// wide.
					if (stateHeigth * widthRatio < correctStateNameWidth)
					{
						// A north handle grows the shape when dragging up, so the vertical move is
						// negated so that a positive value always means growth.
						int verticalDragMove = dragMoveDelta.height;
						if ((getResizeDirection() & PositionConstants.NORTH) != 0)
							verticalDragMove = -dragMoveDelta.height; 
	
						// the item is not wide enough to contain the name text
						if ( ((stateHeigth + verticalDragMove) * widthRatio) < correctStateNameWidth )
							// if the drag is in the right direction to finish the resize
							//  leave the item in the limit size...
							dragMoveDelta.width=0;
						else
						{ // ... otherwise, incorporate drag, but compensating horizontal axis if needed
							// A west handle grows the shape with a negative width delta, so the
							// compensation is computed with the sign reversed.
							if ((getResizeDirection() & PositionConstants.WEST) != 0)
								dragMoveDelta.width = (int) (correctStateNameWidth - ((stateHeigth + verticalDragMove) * widthRatio));
							else
								dragMoveDelta.width = (int) (((stateHeigth + verticalDragMove) * widthRatio) - correctStateNameWidth);
						}
					}
					else
					{ // the item is already wide enough to contain the name text
						int verticalDragMove = dragMoveDelta.height;
						if ((getResizeDirection() & PositionConstants.NORTH) != 0)
							verticalDragMove = -dragMoveDelta.height; 
	
						if ( ((stateHeigth + verticalDragMove) * widthRatio) < correctStateNameWidth)
						{ // it has been asked to reduce the geometry, but this wouldn't be accepted
							// compensating horizontal axis if needed 
							if ((getResizeDirection() & PositionConstants.WEST) != 0)
								dragMoveDelta.width = (int) ((stateHeigth * widthRatio) - correctStateNameWidth);
							else
								dragMoveDelta.width = (int) (correctStateNameWidth - (stateHeigth * widthRatio));
						}
					}
					
					// Deltas are rebuilt from the adjusted drag. Dragging the top edge up by 10
					// gives moveDelta.y = -10 and height +10, and a centered resize adds another
					// 10 to the height.
					if ((getResizeDirection() & PositionConstants.NORTH) != 0) {
						if (request.isCenteredResize()) {
							sizeDelta.height -= dragMoveDelta.height;
						}
						moveDelta.y += dragMoveDelta.height;
						sizeDelta.height -= dragMoveDelta.height;
					}
					// On a centered resize, south and east also move the origin back so that both
					// sides change by the same amount.
					if ((getResizeDirection() & PositionConstants.SOUTH) != 0) {
						if (request.isCenteredResize()) {
							moveDelta.y -= dragMoveDelta.height;
							sizeDelta.height += dragMoveDelta.height;
						}
						sizeDelta.height += dragMoveDelta.height;
					}

					if ((getResizeDirection() & PositionConstants.WEST) != 0) {
						if (request.isCenteredResize()) {
							sizeDelta.width -= dragMoveDelta.width;
						}
						moveDelta.x += dragMoveDelta.width;
						sizeDelta.width -= dragMoveDelta.width;
					}
					if ((getResizeDirection() & PositionConstants.EAST) != 0) {
						if (request.isCenteredResize()) {
							moveDelta.x -= dragMoveDelta.width;
							sizeDelta.width += dragMoveDelta.width;
						}
						sizeDelta.width += dragMoveDelta.width;
					}

					request.setMoveDelta(moveDelta);
					request.setSizeDelta(sizeDelta);
					request.setLocation(location);
					request.setEditParts(getOperationSet());
					// Extended data is cleared so nothing from an earlier update stays in the
					// reused request.
					request.getExtendedData().clear();
					request.setResizeDirection(getResizeDirection());
					// Runs last so the host's own size limits apply to the computed deltas.
					enforceConstraintsForResize(request);
				}
			}

			/**
			 * Keeps the resized bounds at least the host figure's minimum size; a dragged north or
			 * west edge stops where the minimum is reached.
			 */
			protected void enforceConstraintsForResize(ChangeBoundsRequest request) {
				IFigure hostFigure = ((GraphicalEditPart) getHost()).getFigure();
				Dimension minimum = hostFigure.getMinimumSize();
				Dimension size = hostFigure.getBounds().getSize();
				Dimension sizeDelta = request.getSizeDelta().getCopy();
				Point moveDelta = request.getMoveDelta().getCopy();
				int missingWidth = minimum.width - (size.width + sizeDelta.width);
				if (missingWidth > 0) {
					sizeDelta.width += missingWidth;
					if ((getResizeDirection() & PositionConstants.WEST) != 0) {
						moveDelta.x -= missingWidth;
					}
				}
				int missingHeight = minimum.height - (size.height + sizeDelta.height);
				if (missingHeight > 0) {
					sizeDelta.height += missingHeight;
					if ((getResizeDirection() & PositionConstants.NORTH) != 0) {
						moveDelta.y -= missingHeight;
					}
				}
				request.setSizeDelta(sizeDelta);
				request.setMoveDelta(moveDelta);
			}
		};
	}
}
