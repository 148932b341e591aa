/*
 * Performs one tick of repeat scrolling while the mouse is held on a scroll bar's track. It steps
 * the bar by one snap increment toward the cursor, and stops repeating once the thumb has reached
 * the cursor.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

class AutoScrollTask implements Runnable {
	final MouseRepeatScroller owner;
	private final boolean forward;

	AutoScrollTask(MouseRepeatScroller owner, boolean forward) {
		this.owner = owner;
		this.forward = forward;
	}

	@Override
	public void run() {
		Point curPosition = MouseRepeatScroller.getScrollBar(owner)
				.toControl(Display.getDefault().getCursorLocation());
		// Takes the position along the thumb's travel axis, which PScrollBar lays out along y for
		// horizontal bars.
		int position = MouseRepeatScroller.getScrollBar(owner).isHorizontal() ? curPosition.y : curPosition.x;
		if (forward) {
			// Example: thumb at 40 with length 20 and the cursor at 70: 70 > 60, so the bar moves
			// forward by one increment.
			if (position > owner.getThumbPosition() + owner.getThumbLength()) {
				MouseRepeatScroller.getScrollBar(owner).setScrollPosition(
						(int) (MouseRepeatScroller.getScrollBar(owner).getScrollPosition() + MouseRepeatScroller
								.getScrollBar(owner).getSnapIncrement()));
			} else {
				MouseRepeatScroller.stopRepeat(owner);
			}
		} else {
			if (position <= owner.getThumbPosition()) {
				MouseRepeatScroller.getScrollBar(owner).setScrollPosition(
						(int) (MouseRepeatScroller.getScrollBar(owner).getScrollPosition() - MouseRepeatScroller
								.getScrollBar(owner).getSnapIncrement()));
			} else {
				MouseRepeatScroller.stopRepeat(owner);
			}
		}
	}
}
