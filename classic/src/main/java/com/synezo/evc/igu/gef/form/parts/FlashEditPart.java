/*
 * Edit part for Flash items: it reuses BrowserFigure, with the Flash file name in the header and
 * the item's player HTML as content.
 */
package com.synezo.evc.igu.gef.form.parts;

import com.synezo.evc.igu.gef.form.figures.BrowserFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.ControlFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.WidgetFormPart;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class FlashEditPart extends WidgetFormPart  {
	
	@Override
	public ControlFigure createWidgetFigure(GraphicalLook look) {
		return new BrowserFigure(look);
	}
	
	@Override 
	protected void refreshVisuals() {
		super.refreshVisuals();
		FlashItem myItem = (FlashItem) this.getItem();
		BrowserFigure figure = (BrowserFigure) this.figure;
		figure.setHeader("Flash\n"+myItem.getFlashFile().getName());
		// The HTML comes from toHtmlForPlay(true). It is reloaded only when it differs from the
		// figure's last loaded HTML.
		figure.setContent(myItem.toHtmlForPlay(true),"");
	}

	@Override
	protected void applyLookNFeel(LookNFeel look) {
		// nothing to apply
	}

}
