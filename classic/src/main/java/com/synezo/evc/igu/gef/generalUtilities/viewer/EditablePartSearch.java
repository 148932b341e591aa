package com.synezo.evc.igu.gef.generalUtilities.viewer;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * A part search that accepts only the figures of edit parts the user can select.
 */
class EditablePartSearch extends PartSearch {

	EditablePartSearch(NavigationViewer viewer, Collection exclude, EditPartViewer.Conditional conditional) {
		super(viewer, exclude, conditional);
	}

	@Override
	public boolean accept(IFigure figure) {
		EditPart part = findPartOf(figure);
		return super.accept(figure) && part.isSelectable();
	}
}
