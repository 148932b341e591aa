package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ObjectArrayContentProvider implements IStructuredContentProvider {
	final BusinessObjectDialog owner;

	public ObjectArrayContentProvider(BusinessObjectDialog theOwner) {
		this.owner = theOwner;
	}

	/**
	 * The input must be an ItemDescriptor[]. Any other type throws ClassCastException, and a null
	 * input returns null.
	 */
	public Object[] getElements(Object inputElement) {
		return (ItemDescriptor[]) inputElement;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
