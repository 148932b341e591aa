/*
 * Makes Figure's protected descendant hit-testing public: one lookup skips figures the TreeSearch
 * excludes, the other finds mouse-event targets.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

public class SearchableFigure extends Figure {
	public IFigure findFigureAtExcluding(int x, int y, TreeSearch search) {
		return findDescendantAtExcluding(x, y, search);
	}

	public IFigure findMouseTargetAt(int x, int y) {
		return findMouseEventTargetInDescendantsAt(x, y);
	}
}
