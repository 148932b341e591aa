package com.synezo.evc.gui.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ArrayContentProvider implements IStructuredContentProvider {

	final BusinessObjectDialog owner;

	public ArrayContentProvider(BusinessObjectDialog controller) {
		this.owner = controller;
	}

	/**
	 * The input must be an ActionDescriptor array and is returned as is; any other input fails the
	 * cast.
	 */
	public Object[] getElements(Object inputElement) {
		return (ActionDescriptor[]) inputElement;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
