package com.synezo.util.datamanage;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.util.Pair;

/**
 * Sizes and positions of the parts of shapes: the box of a callout inside its bounds and the
 * markers at the ends of a line.
 */
public class ShapeUtils {

	/**
	 * The box of a callout, relative to the callout's position: its start and its size.
	 */
	public static Pair<EVCPoint, EVCDimension> getCalloutBoxBounds(Callout callout) {
		int width = (int) callout.getWidth();
		int height = (int) callout.getHeight();
		EVCPoint start = new EVCPoint((int) getBoxStartX(callout.getBoxWidth(), callout.getVertexLocation(),
				callout.getVertexOffset(), width), (int) getBoxStartY(callout.getBoxHeight(),
				callout.getVertexLocation(), callout.getVertexOffset(), height));
		EVCDimension size = new EVCDimension((int) (width * callout.getBoxWidth() / 100),
				(int) (height * callout.getBoxHeight() / 100));
		return new Pair<EVCPoint, EVCDimension>(start, size);
	}

	/**
	 * The x where the box starts: the box moves right for a pointer on the left, or for a pointer
	 * on the top or bottom placed below half the side, as the callout figure draws it.
	 */
	public static float getBoxStartX(float widthPercent, CalloutVertexLocation vertexLocation,
			float positionPercent, int width) {
		int boxWidth = (int) (width * widthPercent / 100);
		if (vertexLocation.equals(CalloutVertexLocation.LEFT)
				|| !vertexLocation.equals(CalloutVertexLocation.RIGHT) && positionPercent < 50) {
			return width - boxWidth;
		}
		return 0;
	}

	/**
	 * The y where the box starts: the box moves down for a pointer on the top, or for a pointer
	 * on the left or right placed below half the side, as the callout figure draws it.
	 */
	public static float getBoxStartY(float heightPercent, CalloutVertexLocation vertexLocation,
			float positionPercent, int height) {
		int boxHeight = (int) (height * heightPercent / 100);
		if (vertexLocation.equals(CalloutVertexLocation.TOP)
				|| !vertexLocation.equals(CalloutVertexLocation.BOTTOM) && positionPercent < 50) {
			return height - boxHeight;
		}
		return 0;
	}

	/**
	 * The length a marker takes along the line: 3 times the border width for the block and
	 * classic triangles, 3.8 times for the open arrow, and 0 for no marker.
	 */
	public static int getLineMarkerWidth(int borderWidth, LineMarkerType marker) {
		if (marker == null)
			return 0;
		switch (marker) {
			case BLOCK:
			case CLASSIC:
				return 3 * borderWidth;
			case OPEN:
				return (int) (borderWidth * 3.8);
			default:
				return 0;
		}
	}

	/**
	 * The height a marker takes across the line, in whole pixels.
	 */
	public static int getLineMarkerHeight(int borderWidth, LineMarkerType marker) {
		return (int) LineMarkerUtils.getMarkerSize(borderWidth, marker);
	}
}
