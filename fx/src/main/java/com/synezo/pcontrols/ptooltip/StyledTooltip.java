/*
 * Replaces the tooltip's style classes with only PTooltip, so css styles it alone.
 */
package com.synezo.pcontrols.ptooltip;

import javafx.scene.control.Tooltip;

/**
 * Basic implementation of styled tooltip.
 * 
 */
public class StyledTooltip extends Tooltip {
	public static final String ID = "PTooltip";

	public StyledTooltip() {
		this.getStyleClass().setAll(ID);
	}
}
