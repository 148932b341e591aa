/*
 * Content provider that treats the viewer input as the element array; the owner's input is an
 * empty array, and rows are added to the viewer directly.
 */
package com.synezo.evc.gui;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ItemContentProvider implements IStructuredContentProvider {

	final TableEditorComposite owner;
	
	ItemContentProvider(TableEditorComposite owner) {
		this.owner = owner;
	}
	
	public Object[] getElements(Object inputElement) {
		return (Object[])inputElement;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
