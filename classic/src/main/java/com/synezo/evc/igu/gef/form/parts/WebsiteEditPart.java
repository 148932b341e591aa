/*
 * Edit part for website items, shown through a BrowserFigure with a fixed header.
 */
package com.synezo.evc.igu.gef.form.parts;

import com.synezo.evc.igu.gef.form.figures.BrowserFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.ControlFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.WidgetFormPart;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class WebsiteEditPart extends WidgetFormPart {

	
	@Override
	public ControlFigure createWidgetFigure(GraphicalLook look) {
		
		return new BrowserFigure(look);
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		WebsiteItem myItem = (WebsiteItem) this.getItem();
		BrowserFigure figure = (BrowserFigure) this.figure;
		figure.setHeader("Embedded\nHTML folder");
		// The item's toXmlString output is passed to the figure as its content, with an empty
		// caption.
		figure.setContent(myItem.toXmlString(),"");
	}

	@Override
	protected void applyLookNFeel(LookNFeel look) {
		// nothing to apply
	}

}
