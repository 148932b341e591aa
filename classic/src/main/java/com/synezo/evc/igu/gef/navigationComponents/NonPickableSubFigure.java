package com.synezo.evc.igu.gef.navigationComponents;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;

/**
 * Special figure that is not pickable, it never gets selected.
 * 
 */
class NonPickableSubFigure extends PanelIconsFigure {

	final NavigationTreeEditPart owner;

	NonPickableSubFigure(final NavigationTreeEditPart owner, FormEditPart panel) {
		super(panel);
		this.owner = owner;
	}

	/**
	 * Return false to this request because this kind of figure
	 * is uninteracting, and GEF will not be notified on mouse events.
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		// Together with the two overrides below, this keeps the figure out of every hit test, so
		// clicks reach what lies beneath.
		return false;
	}
	
	/**
	 * Return null to this query because this figure should never
	 * be returned to GEF as one which is being clicked or selected,
	 * to re-dispatch mouse events to the parent instead.
	 */
	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		// Returning null also keeps every child of this figure from being found or selected.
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
