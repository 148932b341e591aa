/*
 * Its two find overloads search this figure's children at a point: one honours a TreeSearch
 * filter, the other returns the mouse-event target.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

// Exposes the protected descendant lookups of Figure
public class TargetFinder extends Figure {
	public IFigure find(int x, int y, TreeSearch search){
		return findDescendantAtExcluding(x, y, search);
	}
	
	public IFigure find(int x, int y){
		return findMouseEventTargetInDescendantsAt(x, y);
	}
}
