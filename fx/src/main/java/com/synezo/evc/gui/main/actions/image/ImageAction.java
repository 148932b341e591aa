/*
 * A CropImageTool subclass that changes only its help text, returning null.
 */
package com.synezo.evc.gui.main.actions.image;

import com.synezo.evc.gui.main.actions.tools.CropImageTool;

/**
 * Crop action
 */
public class ImageAction extends CropImageTool {
	
	@Override
	public String getHelpText(){
		return null;
	}
}
