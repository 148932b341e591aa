/*
 * Supplies a JFace structured viewer's rows by treating the viewer input as a search string and
 * asking the owning SearchDialog for its matches.
 */
package com.synezo.evc.gui.dialogs;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ElementsContentProvider implements IStructuredContentProvider {

	final SearchDialog owner;

	ElementsContentProvider(final SearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// The input must be a String, or the cast throws ClassCastException.
		final Collection<?> matchesList = SearchDialog.getMatches(this.owner, (String) inputElement);
		return matchesList.toArray();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}
}
