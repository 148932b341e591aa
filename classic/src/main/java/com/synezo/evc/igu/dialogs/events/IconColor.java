/*
 * Two help-icon colours, each tied to an image file name that the static getFileName returns.
 */
package com.synezo.evc.igu.dialogs.events;

public enum IconColor {
	
	GREY("help_icon_grey.png"), //$NON-NLS-1$
	GREEN("help_icon_normal.png");  //$NON-NLS-1$

    private String fileName;
    
	IconColor(String fileName) {
		this.fileName = fileName;
		
	}
	
	private static final IconColor[] ICONS = {GREY, GREEN};
	
	static String getFileName(IconColor color){
		return color.fileName;
	}
	

}
