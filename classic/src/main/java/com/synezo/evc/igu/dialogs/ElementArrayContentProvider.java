/*
 * Supplies a structured viewer's elements by casting its input to OwnedName[]. Any other input
 * type throws ClassCastException, and dispose and inputChanged do nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ElementArrayContentProvider implements IStructuredContentProvider {
	final CategoryEditorComposite owner;

	public ElementArrayContentProvider(CategoryEditorComposite theOwner) {
		this.owner = theOwner;
	}

	public Object[] getElements(Object inputElement) {
		return (OwnedName[]) inputElement;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
