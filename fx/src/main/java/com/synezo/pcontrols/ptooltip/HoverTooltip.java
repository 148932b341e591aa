package com.synezo.pcontrols.ptooltip;

/**
 * Tooltip that is not hidden while the mouse is over its own scene.
 * 
 */
public class HoverTooltip extends StyledTooltip {

	private boolean hideAllowed = true;

	public HoverTooltip() {
		registerMouseHandlers();
	}

	/**
	 * Entering the tooltip's own scene blocks hiding. Leaving it allows hiding again and hides at
	 * once.
	 */
	private void registerMouseHandlers() {
		getScene().setOnMouseEntered(event -> hideAllowed = false);
		getScene().setOnMouseExited(event -> {
			hideAllowed = true;
			hide();
		});
	}

	@Override
	public void hide() {
		if (hideAllowed) {
			super.hide();
		}
	}
}
