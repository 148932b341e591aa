package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFImage;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

/**
 * Edits the default look of images. The cast in buildLookNFeel holds because createLookNFeel
 * returns an LnFImage.
 */
public class ImageTemplate extends TemplateDefault {

	@Override
	protected LookNFeel createLookNFeel() {
		return new LnFImage();
	}
	
	@Override
	public LnFImage buildLookNFeel(){
		return (LnFImage) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("image");
	}

	@Override
	protected Image getIcon() {
		return EPanelWidgets.IMAGE.getIcon();
	}
}
