/*
 * Maps each dialog kind to the image file name shown for it; CONFIRM and QUESTION share one image.
 */
package com.synezo.pcontrols.pdialog;

/**
 * Enum containing the different types of dialogs.
 */
public enum DialogType {
	INFORMATION("information.png"),
	WARNING("warning.png"),
	CONFIRM("question.png"),
	ERROR("error.png"),
	QUESTION("question.png");

	private String imageName;

	DialogType(String imageName) {
		this.imageName = imageName;
	}
	
	public String getImageName() {
		return imageName;
	}
}
