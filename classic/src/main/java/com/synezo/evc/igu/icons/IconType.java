/*
 * Each constant loads its image from the plugin's icon directory once, when the enum initialises,
 * and getIcon returns that cached image.
 */
package com.synezo.evc.igu.icons;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.IconRenderable;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public enum IconType
{
	EVENT("events.png"),
	COMMENT("comments.png"),
	REQUIREMENT("requirements.png"),
	HIDDEN("hidden.png");

	private Image image;

	private IconType(String imagename){
		image = ResourceManager.getImage(EVCPlugin.getImageDescriptor(IconRenderable.iconDirectory + File.separator + imagename));
		// Throwing here aborts initialisation of the whole enum, so any later use of IconType
		// fails, not only this icon.
		if(image == null) throw new RuntimeException("Iconfile \""+imagename+"\" is missing");
	}

	public Image getIcon(){
		return image;
	}
}
