/*
 * Supplies a viewer with its elements by returning the input as a StringList array; any other
 * input fails the cast. Callers outside the class create it through the two-argument constructor,
 * whose second argument is ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class IdArrayContentProvider implements IStructuredContentProvider {

	final BusinessObjectDialog owner;

	private IdArrayContentProvider(BusinessObjectDialog contenthost) {
		this.owner = contenthost;
	}

	public Object[] getElements(Object inputElement) {
		return (StringList[]) inputElement;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	// gives the owner access to the private constructor
	IdArrayContentProvider(BusinessObjectDialog contenthost, IdArrayContentProvider unused) {
		this(contenthost);
	}
}
