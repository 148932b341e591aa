/*
 * Lists the two start modes; neither constant carries any behaviour of its own.
 */
package com.synezo.evc.gui.dialogs;

public enum StartMode {
	SELECT_DEVICE,
	START_FROM;
}
