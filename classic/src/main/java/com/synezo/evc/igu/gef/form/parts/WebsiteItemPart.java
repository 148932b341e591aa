/*
 * Shows a website item in the form editor as an HtmlFigure; on each refresh its title becomes the
 * item's class name and its content the item's XML string.
 */
package com.synezo.evc.igu.gef.form.parts;

import com.synezo.evc.igu.gef.form.figures.HtmlFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.SwtControlFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractWidgetPart;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Editpart del {@link WebsiteItem}.
 */
public class WebsiteItemPart extends AbstractWidgetPart {

	@Override
	public SwtControlFigure createFigure2(GraphicalLook item) {
		return new HtmlFigure(item);
	}

	/** {@inheritDoc} */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		WebsiteItem item = (WebsiteItem) getItem();
		HtmlFigure figure = (HtmlFigure) this.figure;
		figure.setTitle(item.getClassName());
		// An empty second argument is passed here, as BrowserItemPart does; FlashItemPart passes
		// the flash file's name in that position.
		figure.setHtml(item.toXmlString(), "");
	}

	/** {@inheritDoc} */
	@Override
	protected void applyLookNFeel(LookNFeel lookAndFeel) {
		//TODO aplicar texto
	}

}
