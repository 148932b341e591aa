package com.synezo.evc.igu.gef.navigationComponents;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;

/**
 * Special figure that is not pickable.
 * This means this figure is not located by GEF during mouse operations,
 * i.e. it never gets selected.
 */
class NonPickableFigure extends PanelIconsFigure {

	final MenuEditPart owner;

	NonPickableFigure(final MenuEditPart owner, FormEditPart panel) {
		super(panel);
		this.owner = owner;
	}

	
	/**
	 * Return false to this request because this kind of figure
	 * is uninteracting, and GEF will not be notified on mouse events.
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		// All three overrides return nothing, so no point ever hits this figure and mouse events
		// fall through to the figure beneath.
		return false;
	}

	
	/**
	 * Return null to this query because this figure should never
	 * be returned to GEF as one which is being clicked or selected,
	 * to re-dispatch mouse events to the parent instead.
	 */
	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		// Returning null also hides every child of this figure from hit tests, since the search
		// never descends into them.
		return null;
	}

	
	/**
	 * Return null to this query because this figure should never
	 * be returned to GEF as one which is being clicked or selected,
	 * to re-dispatch mouse events to the parent instead.
	 */
	@Override
	public IFigure findMouseEventTargetAt(int x, int y) {
		return null;
	}
}
