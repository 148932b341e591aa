/*
 * A single, lazily created object that installs display filters for both wheel directions. It also
 * finds the WheelTarget under the mouse that should take a wheel event.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WheelFilter {
	private static WheelFilter instance;
	
	private WheelFilter() {
		// Display.getCurrent is only non-null on the UI thread, so the first getInstance call must
		// come from there.
		Display.getCurrent().addFilter(SWT.MouseVerticalWheel, new HorizontalWheelListener (this));
		Display.getCurrent().addFilter(SWT.MouseHorizontalWheel, new VerticalWheelListener (this));
	}
	
	public static WheelFilter getInstance() {
		if (instance==null) {
			instance=new WheelFilter();
		}
		return instance;
	}

	/**
	 * Walks from the control under the cursor up through its parents, stopping before the Shell.
	 * It returns null as soon as the cursor lies outside a control's own area. Otherwise it
	 * returns the first WheelTarget reporting either active or available, checking active first.
	 */
	WheelTarget findWheelTarget() {
		WheelTarget result = null;
		Point mousePosition = Display.getCurrent().getCursorLocation();

		Control mouseCursorTracker = Display.getCurrent().getCursorControl();
		while (mouseCursorTracker != null && !(mouseCursorTracker instanceof Shell)) {
			if (!(new Rectangle(0, 0, mouseCursorTracker.getSize().x, mouseCursorTracker.getSize().y).
						contains(mouseCursorTracker.toControl(mousePosition)))) {
				return null;
			} else if (mouseCursorTracker instanceof WheelTarget 
							&& ((WheelTarget)mouseCursorTracker).isWheelActive()) {
				return ((WheelTarget)mouseCursorTracker);
			} else if (mouseCursorTracker instanceof WheelTarget
							&& ((WheelTarget)mouseCursorTracker).isWheelAvailable()) {
				return ((WheelTarget)mouseCursorTracker);
			}
			mouseCursorTracker = mouseCursorTracker.getParent();
		}
		return result;
	}
}
