/*
 * Makes the section edit an LnFEllipse default look, shown with the ellipse widget's icon.
 * buildLookNFeel narrows its result to that type, and the cast holds because createLookNFeel
 * returns an LnFEllipse.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFEllipse;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

public class EllipseTemplate extends TemplateDefault {

	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new LnFEllipse();
	}
	
	@Override
	public LnFEllipse buildLookNFeel(){
		return (LnFEllipse) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("ellipse");
	}

	@Override
	protected Image getIcon() {
		return EPanelWidgets.ELLIPSE.getIcon();
	}
}
