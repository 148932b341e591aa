package com.synezo.evc.igu.gef.form.parts;

import com.synezo.evc.igu.gef.form.figures.HtmlFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.SwtControlFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractWidgetPart;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Editpart del {@link FlashItem}.
 */
public class FlashItemPart extends AbstractWidgetPart {

	@Override
	public SwtControlFigure createFigure2(GraphicalLook item) {
		return new HtmlFigure(item);
	}

	/** {@inheritDoc} */
	@Override
	protected void refreshVisuals() {
		// The superclass refresh runs first, so the control is reattached and its bounds are set
		// before the content is replaced.
		super.refreshVisuals();
		FlashItem item = (FlashItem) getItem();
		HtmlFigure flashFigure = (HtmlFigure) figure;
		flashFigure.setTitle(item.getClassName());
		// This assumes the item has a file, because getFlashFile() is dereferenced without a null
		// check. Its original name is passed with the HTML content.
		flashFigure.setHtml(item.toHtmlForPlay(true), item.getFlashFile().getName());
	}

	/** {@inheritDoc} */
	@Override
	protected void applyLookNFeel(LookNFeel lookAndFeel) {
		//TODO aplicar los estilos
	}

}
