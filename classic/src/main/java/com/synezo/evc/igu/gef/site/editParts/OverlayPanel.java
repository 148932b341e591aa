/*
 * A panel with no painting of its own whose hit testing falls through to a SearchableFigure. When
 * the panel's own descendants yield nothing or a LookFigure, the SearchableFigure answers both
 * figure lookups and mouse-target lookups, so figures beneath the overlay still receive them.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.SearchableFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.TreeSearch;

public class OverlayPanel extends Panel{
	private SearchableFigure hitTester;
	public OverlayPanel(SearchableFigure searchableFigure) {
		hitTester = searchableFigure;
	}

	@Override
	protected IFigure findDescendantAtExcluding(int x, int y,TreeSearch search) {
		IFigure target = super.findDescendantAtExcluding(x, y, search);
		if(target == null || target instanceof LookFigure){
			return hitTester.findFigureAtExcluding(x, y, search);
		}
		else
			return target;
	}	
	
	protected IFigure findMouseEventTargetInDescendantsAt(int x, int y){
		IFigure figure = super.findMouseEventTargetInDescendantsAt(x, y);
		if(figure == null || figure instanceof LookFigure)
			return hitTester.findMouseTargetAt(x, y);
		else
			return figure;
	}
	protected void paintFigure(Graphics graphics){}

}
