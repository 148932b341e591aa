/*
 * Supplies viewer rows by casting the input to a GoogleFont array and returning that array as is;
 * any other input type throws ClassCastException.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class GoogleFontContentProvider implements IStructuredContentProvider {
		
		final GoogleFontsDialog owner;
		
		GoogleFontContentProvider(GoogleFontsDialog owner) {
			this.owner = owner;
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object inputElement) {
			return (GoogleFont[])inputElement;
		}

	}
