/*
 * Edit part for browser items: it shows a BrowserFigure whose header names the content kind and
 * whose content is the item's HTML.
 */
package com.synezo.evc.igu.gef.form.parts;

import com.synezo.evc.igu.gef.form.figures.BrowserFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.ControlFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.WidgetFormPart;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class BrowserEditPart extends WidgetFormPart {
	
	@Override
	public ControlFigure createWidgetFigure(GraphicalLook look) {
		return new BrowserFigure(look);
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		BrowserItem browserItem = (BrowserItem) getItem();
		BrowserFigure figure = (BrowserFigure) this.figure;
		//This header tells the user which kind of content this item shows
		String infoText = "";
		// The header depends on the item type. A FILE shows the file name and a URL shows the
		// address. Any type not listed leaves the header as an empty string.
		if(browserItem.getType()==BrowserItem.Type.FILE){
			infoText = "Document \n"+browserItem.getFile().getName();
		}else if(browserItem.getType()==BrowserItem.Type.HTML){
			infoText = "Embedded\nHTML code";
		}else if(browserItem.getType()==BrowserItem.Type.URL){
			infoText = "URL\n"+browserItem.getUrl();
		}
		figure.setHeader(infoText);
		// The caption is always empty. Repeated refreshes with unchanged HTML do not reload the
		// browser.
		figure.setContent(browserItem.getHtml(), "");
	}

	@Override
	protected void applyLookNFeel(LookNFeel look) {
		// nothing to apply
	}
	

}
