/*
 * Supplies the header-text variant of the text-box defaults: a localized display name, a single
 * icon created once when the class initializes and shared by every instance, and a look-and-feel
 * result narrowed to LnFTextBox.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class HeaderTextDefaults extends TextBoxDefaults {

	private static final Image headerImage = EVCPlugin
			.getImageDescriptor(
					"icons" + File.separator + "EVCConstants icons" + File.separator + "ListHeaderText.gif") //$NON-NLS-1$ //$NON-NLS-2$
			.createImage();

	@Override
	protected String getDisplayName() {
		return getString("headerCellText"); //$NON-NLS-1$
	}

	@Override
	protected Image getIcon() {
		return headerImage;
	}

	@Override
	public LnFTextBox buildLookNFeel() {
		// The cast requires the inherited builder to return an LnFTextBox; any other type raises a
		// ClassCastException here.
		return (LnFTextBox) super.buildLookNFeel();
	}
}
