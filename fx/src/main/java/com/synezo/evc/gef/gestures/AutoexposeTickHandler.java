/*
 * Runs on each tick of the helper's timeline: it scrolls the helper's InfiniteCanvas by 10 units
 * along the helper's current direction and adds the scroll change actually applied to pointX and
 * pointY. Nothing happens while the helper has no InfiniteCanvas.
 */
package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.GefContext;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.planar.Point;

class AutoexposeTickHandler implements EventHandler<ActionEvent> {
	final ViewportAutoexposeHelper helper;

	AutoexposeTickHandler(ViewportAutoexposeHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handle(ActionEvent event) {
		InfiniteCanvas canvas = helper.getInfiniteCanvas();
		
		if (canvas != null) {
			Point point = new Point(helper.pointX.get(), helper.pointY.get());
			Point before = new Point(canvas.getHorizontalScrollOffset(), canvas.getVerticalScrollOffset());
			switch (helper.direction) {
			case DOWN:
				canvas.setVerticalScrollOffset(canvas.getVerticalScrollOffset() - 10.0);
				break;
			case UP:
				canvas.setVerticalScrollOffset(canvas.getVerticalScrollOffset() + 10.0);
				break;
			case LEFT:
				canvas.setHorizontalScrollOffset(canvas.getHorizontalScrollOffset() + 10.0);
				break;
			case RIGHT:
				canvas.setHorizontalScrollOffset(canvas.getHorizontalScrollOffset() - 10.0);
				break;
			case UP_LEFT:
				canvas.setVerticalScrollOffset(canvas.getVerticalScrollOffset() + 10.0);
				canvas.setHorizontalScrollOffset(canvas.getHorizontalScrollOffset() + 10.0);
				break;
			case UP_RIGHT:
				canvas.setVerticalScrollOffset(canvas.getVerticalScrollOffset() + 10.0);
				canvas.setHorizontalScrollOffset(canvas.getHorizontalScrollOffset() - 10.0);
				break;
			case DOWN_LEFT:
				canvas.setVerticalScrollOffset(canvas.getVerticalScrollOffset() - 10.0);
				canvas.setHorizontalScrollOffset(canvas.getHorizontalScrollOffset() + 10.0);
				break;
			case DOWN_RIGHT:
				canvas.setVerticalScrollOffset(canvas.getVerticalScrollOffset() - 10.0);
				canvas.setHorizontalScrollOffset(canvas.getHorizontalScrollOffset() - 10.0);
				break;
			}
			// The delta is read back from the canvas, so the point moves only as far as the offset
			// really changed; for example, a DOWN tick from offset 100 to 90 turns pointY 0 into
			// -10, and the next tick turns it into -20.
			point.y += canvas.getVerticalScrollOffset() - before.y;
			point.x += canvas.getHorizontalScrollOffset() - before.x;
			// Both values are zero on the first tick after construction or reset, and also
			// whenever the accumulated shift returns to zero.
			if (helper.pointX.getValue() == 0 && helper.pointY.getValue() == 0) {
				GefContext.getInstance().setFocusedPart("Autoexpose start");
			}
			// setValue keeps only the int part, and each property notifies its listeners only on a
			// real change, so a one-axis direction triggers one gesture listener per tick.
			helper.pointX.setValue(point.x);
			helper.pointY.setValue(point.y);
		}
	}

}
