package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TargetFinder;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.TreeSearch;

/**
 * Panel with search functionality. Use targetFinder to retrieve the correct
 * target.
 * 
 */
public class HitTestPanel extends Panel {

	// Object to retrieve target.
	private TargetFinder targetFinder;

	/**
	 * Set the target finder object
	 * 
	 * @param targetFinder
	 */
	public HitTestPanel(TargetFinder targetFinder) {
		super();
		this.targetFinder = targetFinder;
	}

	/**
	 * @see org.eclipse.draw2d.IFigure#findDescendantAtExcluding(int, int,
	 *      TreeSearch)
	 */
	protected IFigure findDescendantAtExcluding(int x, int y, TreeSearch search) {
		// Any hit other than a LookPositionFigure wins. A miss, or a LookPositionFigure, hands the
		// search to targetFinder, which must then be non-null.
		IFigure f = super.findDescendantAtExcluding(x, y, search);
		if ((f == null)
				|| (f instanceof LookPositionFigure))
			f = targetFinder.find(x, y, search);
		return f;
	}

	/**
	 * Empty implementation because we do not want to paint nothing but we have
	 * no background
	 * 
	 * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
	 */
	protected void paintFigure(Graphics graphics) {
		// NOP
	}

	/**
	 * @see org.eclipse.draw2d.IFigure#findMouseEventTargetInDescendantsAt(int,
	 *      int)
	 */
	protected IFigure findMouseEventTargetInDescendantsAt(int x, int y) {
		// Same fallback for mouse event targets, but without the TreeSearch filter.
		IFigure f = super.findMouseEventTargetInDescendantsAt(x, y);
		if ((f == null)
				|| (f instanceof LookPositionFigure))
			f = targetFinder.find(x, y);
		return f;
	}

}
