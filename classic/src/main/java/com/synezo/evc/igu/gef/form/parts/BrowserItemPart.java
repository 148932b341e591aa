/*
 * Shows a browser item in the form editor as an HtmlFigure: AbstractWidgetPart calls createFigure2
 * when the figure is built, and each refreshVisuals pass fills in its title and HTML.
 */
package com.synezo.evc.igu.gef.form.parts;

import com.synezo.evc.igu.gef.form.figures.HtmlFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.SwtControlFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractWidgetPart;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Editpart del {@link BrowserItem}.
 */
public class BrowserItemPart extends AbstractWidgetPart {

	@Override
	public SwtControlFigure createFigure2(GraphicalLook item) {
		return new HtmlFigure(item);
	}

	/** {@inheritDoc} */
	@Override
	protected void refreshVisuals() {
		// The superclass runs first, so a disposed control is reattached and the border, bounds
		// and enabled state are set before content is pushed.
		super.refreshVisuals();
		final BrowserItem item = (BrowserItem) getItem();
		HtmlFigure figure = (HtmlFigure) this.figure;
		// The title spans two lines, for example class name Foo and type X give Foo, then (X)
		// below it.
		figure.setTitle(item.getClassName() + "\n(" + item.getType().toString() + ")");
		figure.setHtml(item.getHtml(), "");
	}

	/** {@inheritDoc} */
	@Override
	protected void applyLookNFeel(LookNFeel lookAndFeel) {
		//TODO aplicar los estilos?
	}

}
