/*
 * Four sample kinds; ToolbarClickListener passes one to NewPrototypeDialog.selectModeOf.
 */
package com.synezo.evc.gui.dialogs;

public enum SampleKind {
	
		EMPTY, IMAGES, EXAMPLE, ANOTHER;
	
}
