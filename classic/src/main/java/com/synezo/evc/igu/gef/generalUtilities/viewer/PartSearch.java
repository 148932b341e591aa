package com.synezo.evc.igu.gef.generalUtilities.viewer;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Finds the figure of the viewer's edit parts under a point: a figure is accepted when the
 * nearest edit part above it meets the condition (or there is none), and the excluded figures
 * are skipped with their children.
 */
class PartSearch implements TreeSearch {

	final EditPartViewer viewer;
	final Collection exclude;
	final EditPartViewer.Conditional conditional;

	PartSearch(EditPartViewer viewer, Collection exclude, EditPartViewer.Conditional conditional) {
		this.viewer = viewer;
		this.exclude = exclude;
		this.conditional = conditional;
	}

	public boolean accept(IFigure figure) {
		EditPart part = findPartOf(figure);
		return part != null && (conditional == null || conditional.evaluate(part));
	}

	public boolean prune(IFigure figure) {
		return exclude != null && exclude.contains(figure);
	}

	/**
	 * Returns the edit part of the figure or of its nearest ancestor that has one, or null.
	 */
	EditPart findPartOf(IFigure figure) {
		EditPart part = null;
		while (part == null && figure != null) {
			part = (EditPart) viewer.getVisualPartMap().get(figure);
			figure = figure.getParent();
		}
		return part;
	}
}
