package com.synezo.evc.gef.viewers.layout.behavior;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * The mouse press on the root: whether it is pressed and where, in scene coordinates. Deactivating
 * the behavior drops the press.
 */
public class PressBehavior extends AbstractBehavior {

	private boolean pressed;

	private Point pressLocation;

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setPressLocation(Point pressLocation) {
		this.pressLocation = pressLocation;
	}

	public void setActive(boolean active) {
		if (active) {
			activate();
		} else {
			deactivate();
		}
	}

	@Override
	protected void doDeactivate() {
		pressed = false;
		pressLocation = null;
	}
}
