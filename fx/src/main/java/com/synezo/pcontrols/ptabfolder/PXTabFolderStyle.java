/*
 * Names the looks a tab folder can take; each is tied to the CSS style class that
 * PTabFolder.applyStyle sets on the folder.
 */
package com.synezo.pcontrols.ptabfolder;

/**
 * TabFolder style enumeration
 */
public enum PXTabFolderStyle {
	BORDER("border-style"), UNDERLINE("underline-style"), LIGHTLY_FILL("lightly-fill-style"), FILL("fill-style"),;

	private String styleClassName;

	// Constructor

	private PXTabFolderStyle(String styleClassName) {
		this.styleClassName = styleClassName;
	}

	public String getClassName() {
		return styleClassName;
	}
}
