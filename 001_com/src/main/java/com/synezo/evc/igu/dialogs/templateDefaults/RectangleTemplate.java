package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFRectangle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

public class RectangleTemplate extends TemplateDefault {

	@Override
	protected LookNFeel createLookNFeel() {
		LnFRectangle look = new LnFRectangle();
		// With this flag set, createEditor gives the border panel a corner radius option. The flag
		// is part of the default look that getStyles2 reads.
		look.getBorderStyle().setHasCornerRadius(true);
		return look;
	}

	@Override
	public LnFRectangle buildLookNFeel(){
		return (LnFRectangle) super.buildLookNFeel();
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
