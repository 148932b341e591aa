package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.Map;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGuides;
import org.eclipse.gef.requests.GroupRequest;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

/**
 * Snaps to the ruler guides and to two canvas guides per axis. Index 0 is the origin, and index 1
 * is the far canvas edge.
 */
public class CanvasSnapToGuides extends SnapToGuides {
	
	public static final Object horizontalGuideKey = "canvasHorizontalGuide";
	public static final Object verticalGuideKey = "canvasVerticalGuide";

	public static final Object horizontalGuideOriginKey = "canvasHorizontalGuide0";
	public static final Object verticalGuideOriginKey = "canvasVerticalGuide0";
	
	/**
	 * Viewer property whose Boolean value turns the canvas-size guides on.
	 */
	public static final String canvasSizeToggleKey = "com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility";

	int[] verticalGuides = new int[2] ;
	
	int[] horizontalGuides = new int[2] ;
	
	public CanvasSnapToGuides(GraphicalEditPart owner) {
		super(owner);
		
		// These defaults apply only when the model is not a GraphicalLook.
		verticalGuides[1] = 320;
		horizontalGuides[1] = 568;
		
		if(owner.getModel() instanceof GraphicalLook){
			GraphicalLook graphicalLook = (GraphicalLook)owner.getModel();
			AbstractCanvas canvas = graphicalLook.getCanvasObject();
			// Non-web devices in landscape swap width and height so the guides follow the rotated
			// canvas. Web and portrait use the size as it is.
			if(!canvas.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
				if(canvas.getOrientation2() != null && canvas.getOrientation2().equals(Orientation.LANDSCAPE)){
					verticalGuides[1] = (int) canvas.getCanvasSize().height;
					horizontalGuides[1] = (int) canvas.getCanvasSize().width;
				}else{
					verticalGuides[1] = (int) canvas.getCanvasSize().width;
					horizontalGuides[1] = (int) canvas.getCanvasSize().height;
				}
			}else{
				verticalGuides[1] = (int) canvas.getCanvasSize().width;
				horizontalGuides[1] = (int) canvas.getCanvasSize().height;
			}
		}
	}
	
	/**
	 * Adds the snapping correction to <code>resultRect</code>.  Also returns the
	 * <code>snapDirection</code> without the directions that were actually snapped.
	 * @param request the request being snapped
	 * @param snapDirection the desired snap directions
	 * @param specifiedRect the original selection rectangle
	 * @param resultRect the resulting rectangle
	 * @return the remaining snap directions
	 */
	public int snapRectangle(Request request, int snapDirection, PrecisionRectangle specifiedRect, PrecisionRectangle resultRect) {
		// Selections with more than one part are never snapped, and all directions are returned as
		// still unsnapped.
		if(request instanceof GroupRequest){
			if(((GroupRequest)request).getEditParts().size() > 1){
				return snapDirection;
			}
		}
		PrecisionRectangle original = specifiedRect.getPreciseCopy();
		// Guides are compared in content-pane coordinates. The correction is converted back with
		// makeAbsolute before it is applied.
		makeRelative(container.getContentPane(), original);
		
		PrecisionRectangle correction = new PrecisionRectangle();
		makeRelative(container.getContentPane(), correction);
		
		if ((snapDirection & HORIZONTAL) != 0) {
			double delta = getCorrectionFor(getVerticalGuides(), 
					             					   original.preciseX, 
					             					   original.preciseRight(),
					             					   request.getExtendedData(), true);
			// THRESHOLD is the sentinel for "no guide close enough". Any other value is a
			// real correction, so that direction counts as snapped.
			if (delta != THRESHOLD) {
				snapDirection &= ~HORIZONTAL;
				correction.preciseX = correction.preciseX + delta;
				correction.updateInts();
			}
		}
		if ((snapDirection & VERTICAL) != 0) {
			double delta = getCorrectionFor(getHorizontalGuides(), 
					             					   original.preciseY, 
					             					   original.preciseBottom(),
					             					   request.getExtendedData(), false);
			if (delta != THRESHOLD) {
				snapDirection &= ~VERTICAL;
				correction.preciseY = correction.preciseY + delta;
				correction.updateInts();
			}
		}
		// Moving x by delta and shrinking width by the same amount keeps the right edge fixed.
		if ((snapDirection & WEST) != 0) {
			double delta = getCorrectionFor(getVerticalGuides(), 
					             					   original.preciseX, 
					             					   original.preciseRight(),
					             					   request.getExtendedData(), true);
			if (delta != THRESHOLD) {
				snapDirection &= ~WEST;
				correction.preciseWidth = correction.preciseWidth - delta;
				correction.preciseX = correction.preciseX + delta;
				correction.updateInts();
			}
		}
		// The last pixel column (right - 1) is the edge that snaps. Only the width changes, so x
		// stays put.
		if ((snapDirection & EAST) != 0) {
			double delta = getCorrectionFor(getVerticalGuides(), 
					             					   original.preciseRight() - 1, 
					             					   original.preciseX,
					             					   request.getExtendedData(), true);

			if (delta != THRESHOLD) {
				snapDirection &= ~EAST;
				correction.preciseWidth = correction.preciseWidth + delta;
				correction.updateInts();
			}
		}
		if ((snapDirection & NORTH) != 0) {
			double delta = getCorrectionFor(getHorizontalGuides(), 
					             					   original.preciseY, 
					             					   original.preciseBottom() - 1,
					             					   request.getExtendedData(), false);
			if (delta != THRESHOLD) {
				snapDirection &= ~NORTH;
				correction.preciseHeight = correction.preciseHeight - delta;
				correction.preciseY = correction.preciseY + delta;
				correction.updateInts();
			}
		}
		if ((snapDirection & SOUTH) != 0) {
			double delta = getCorrectionFor(getHorizontalGuides(), 
					             			       original.preciseBottom() - 1, 
					             			       original.preciseY,
					             					   request.getExtendedData(), false);
			if (delta != THRESHOLD) {
				snapDirection &= ~SOUTH;
				correction.preciseHeight = correction.preciseHeight + delta;
				correction.updateInts();
			}
		}
		
		makeAbsolute(container.getContentPane(), correction);
		resultRect.preciseX = resultRect.preciseX + correction.preciseX;
		resultRect.preciseY = resultRect.preciseY + correction.preciseY;
		resultRect.preciseWidth = resultRect.preciseWidth + correction.preciseWidth;
		resultRect.preciseHeight = resultRect.preciseHeight + correction.preciseHeight;
		resultRect.updateInts();

		return snapDirection;
	}
	
	/**
	 * Snaps around a particular axis, either horizontal or vertical.  This
	 * involves first trying to find guides for the centering edge, then the
	 * leading edge, then the trailing edge.
	 * @param guidePositions the guide's on a particular axis
	 * @return the correction, or the threshold if no guide was close enough
	 */
	protected double getCorrectionFor(int guidePositions[], double leading, double trailing, Map exData, boolean vertical) {
		// Turns the exclusive trailing edge into the last pixel it covers.
		trailing = trailing - 1;
		// Example: leading 10 and trailing 21 become 10 and 20. Centering is 15, and because
		// (int)(10 - 20) % 2 == 0 it drops to 14.5.
		double centering = (leading + trailing) / 2.0;
		// If it is an even number of pixels then average between two middle pixels instead
		if ((int) (leading - trailing) % 2 == 0)
			centering = centering - 0.5;
		// The centre is tried first, then the leading edge, then the trailing edge. The calls
		// whose results are discarded still run for what they write into exData, and they can
		// overwrite entries from an earlier call.
		double correction = getCorrectionFor(guidePositions, centering, exData, vertical, 0);
		if (correction == THRESHOLD) {
			correction = getCorrectionFor(guidePositions, leading, exData, vertical, -1);
			if (correction == THRESHOLD)
				correction = getCorrectionFor(guidePositions, trailing, exData, vertical, -1);
			else
				getCorrectionFor(guidePositions, trailing, exData, vertical, -1);
		} else {
			getCorrectionFor(guidePositions, leading, exData, vertical, -1);
			getCorrectionFor(guidePositions, trailing, exData, vertical, -1);
		}
		return correction;
	}

	/**
	 * Determines the guide that the value is closest to.  This guide is only used
	 * if it is within the {@link #THRESHOLD threshold}.  Otherwise the
	 * threshold is returned.  Attributes for the guide are added to the extended data.
	 * @param guidePositions the guide's coordinates on the relative axis
	 * @param value the corresponding coordinate of the value
	 * @param exData Map of extended data for the guide that was selected
	 * @param attachmentSide the side along which the guide was matched
	 * @return the correction to the closest guide; otherwise the threshold
	 */
	protected double getCorrectionFor(int guidePositions[], double value, Map exData, boolean vertical, int attachmentSide) {
		
		// Only guides strictly closer than the threshold count. The nearest one wins, and on a tie
		// the first one found is kept.
		double minDistance = THRESHOLD;
		double correction = THRESHOLD;
		
		// Ruler guides are used only when this viewer property is Boolean true. A null value skips
		// them.
		Object rulerPlugin = EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer().getProperty("ruler$visibility");
		if(rulerPlugin != null)
		if(((Boolean)rulerPlugin)){
			for (int i = 0; i < guidePositions.length; i++) {
				double guidePosition = guidePositions[i];
				double delta = Math.abs(value - guidePosition);
				if (delta < minDistance) {
					exData.put(vertical ? 
							   SnapToGuides.KEY_VERTICAL_GUIDE : 
							     SnapToGuides.KEY_HORIZONTAL_GUIDE, 
							   new Integer(guidePositions[i]));
					exData.put(vertical ? 
							   SnapToGuides.KEY_VERTICAL_ANCHOR : 
							     SnapToGuides.KEY_HORIZONTAL_ANCHOR, 
							   new Integer(attachmentSide));
					
					minDistance = delta;
					correction = guidePosition - value;
					// Callers in this class pass only 0 or -1, so this adjustment is not reached
					// from here.
					if(attachmentSide == 1)
						correction = correction -1;
				}
			}
			
		}

		
		// Canvas guides share minDistance with the ruler guides, so a canvas guide wins only when
		// it is strictly closer than the best ruler guide.
		Object ruler2Plugin = EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer().getProperty(CanvasSnapToGuides.canvasSizeToggleKey);
		if(ruler2Plugin != null)
		if(((Boolean)ruler2Plugin)){
			if(vertical){
				for(int guideValue : verticalGuides){
					double delta = Math.abs(value - guideValue);
					if (delta < minDistance) {
						// The origin guide is stored under the origin key with its value
						// unchanged. The edge guide is stored under the edge key, one pixel in.
						if(guideValue == 0){
							exData.put(horizontalGuideOriginKey, (Object)guideValue);
							exData.put(SnapToGuides.KEY_HORIZONTAL_ANCHOR, new Integer(attachmentSide));
						}else{
							// the far canvas edge guide is placed one pixel before the edge
							guideValue = guideValue - 1;
							exData.put(horizontalGuideKey, (Object)guideValue);
							exData.put(SnapToGuides.KEY_HORIZONTAL_ANCHOR, new Integer(attachmentSide));
						}
						minDistance = delta;
						// The distance was measured to the undecremented edge, but the correction
						// targets the decremented one. Example: edge 320 and value 318.6 give
						// delta 1.4 and a correction of 319 - 318.6 = 0.4.
						correction = guideValue - value;
					}
				}
			}
			if(!vertical){
				for(int guideValue : horizontalGuides){
					double delta = Math.abs(value - guideValue);
					if (delta < minDistance) {
						if(guideValue == 0){
							exData.put(verticalGuideOriginKey, (Object)guideValue);
							exData.put(SnapToGuides.KEY_VERTICAL_ANCHOR, new Integer(attachmentSide));
						}else{
							guideValue = guideValue - 1;
							exData.put(verticalGuideKey, (Object)guideValue);
							exData.put(SnapToGuides.KEY_VERTICAL_ANCHOR, new Integer(attachmentSide));
						}
						minDistance = delta;
						correction = guideValue - value;
					}
				}
			}
		
		}
		return correction;		
	}

	
}
