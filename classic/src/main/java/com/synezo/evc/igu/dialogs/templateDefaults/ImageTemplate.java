package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullStyleLookAndFeel;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

/**
 * Edits the default look of images. The cast in buildLookNFeel holds because createLookNFeel
 * returns an FullStyleLookAndFeel.
 */
public class ImageTemplate extends TemplateDefault {

	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new FullStyleLookAndFeel();
	}
	
	@Override
	public FullStyleLookAndFeel buildLookNFeel(){
		return (FullStyleLookAndFeel) super.buildLookNFeel();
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
