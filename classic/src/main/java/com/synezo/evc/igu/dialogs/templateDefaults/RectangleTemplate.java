/*
 * Makes the section edit a bordered text look whose border allows a corner radius, shown with the
 * rectangle widget icon.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

public class RectangleTemplate extends TemplateDefault {

	@Override
	protected ElementLookAndFeel createLookNFeel() {
		PlainBorderedTextLookAndFeel look = new PlainBorderedTextLookAndFeel();
		// This is set before the look is returned because createSections reads this fresh look, so
		// the border editor is built with the corner radius flag true.
		look.getBorderStyle().setHasCornerRadius(true);
		return look;
	}

	@Override
	public PlainBorderedTextLookAndFeel buildLookNFeel(){
		return (PlainBorderedTextLookAndFeel) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("rectangle");
	}

	@Override
	protected Image getIcon() {
		return EPanelWidgets.RECTANGLE.getIcon();
	}
}
