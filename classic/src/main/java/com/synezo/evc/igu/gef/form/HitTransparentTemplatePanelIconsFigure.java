/*
 * Same as the item-group variant but owned by a TableEditPart. Every hit-test override reports a
 * miss, so the icons are drawn while mouse events pass through to the figures below.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

class HitTransparentTemplatePanelIconsFigure extends PanelIconsFigure {

	final TableEditPart owner;

	HitTransparentTemplatePanelIconsFigure(TableEditPart owner, FormEditPart model) {
		super(model);

		this.owner= owner;
	}

	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		return null;
	}

	@Override
	public IFigure findMouseEventTargetAt(int x, int y) {
		return null;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return false;
	}

}
