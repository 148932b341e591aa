/*
 * Drags the thumb with the left button. The press records the pointer position in display
 * coordinates and the starting value, each move turns the pointer offset into value units, and the
 * release sends the final selection.
 */
package com.synezo.pcontrols.pscale;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

class ThumbDragger implements MouseListener, MouseMoveListener {

	private boolean dragging;

	private int startPosition;
	float startValue;

	final PScale scale;

	public ThumbDragger(PScale scale) {
		this.scale = scale;
		dragging = false;
		startPosition = 0;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (dragging) {

			// Pixels the thumb can travel: the scale length minus the thumb length.
			int l =
				(scale.isVertical() ? scale.getBounds().height : scale.getBounds().width)
					-
				(scale.isVertical() ? scale.thumb.getBounds().height : scale.thumb.getBounds().width);

			if (PScale.readRange(scale) == 0 || l == 0)
				return;

			// Pixels per value unit. 200 pixels over a range of 100 gives 2, so a 30-pixel move
			// adds 15 to startValue.
			float s = ((float)l) / PScale.readRange(scale);

			// Display coordinates stay fixed as the thumb moves under the pointer, unlike
			// coordinates relative to the thumb.
			Point relativeE = scale.thumb.toDisplay(e.x, e.y);

			float p = (int)(((scale.isVertical() ? relativeE.y : relativeE.x ) - startPosition) / s) + startValue;	//remove the start position to specify that we are not grabbing the thumb at its edge

			scale.setValue(p, true);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		//do nothing
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			Point relativeE = scale.thumb.toDisplay(e.x, e.y);

			startPosition = scale.isVertical() ? relativeE.y : relativeE.x;

			startValue = PScale.readValue(scale);

			dragging = true;

			scale.setDragging(true);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (dragging)
			scale.fireSelection(true);
		dragging = false;
		scale.setDragging(false);
	}

}
