/*
 * On selection, switches the owner dialog to business-object mode unless the owner's mode is
 * already MODE_BO_ATTRIBUTE.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResultSortAdapter 
	extends SelectionAdapter
	{
		final CategoryItemValuesDialog owner;
		
		ResultSortAdapter(CategoryItemValuesDialog owner){
			this.owner = owner;
		}
		
		public void widgetSelected(SelectionEvent e) {
			if (CategoryItemValuesDialog.getMode(owner) != CategoryItemValuesDialog.MODE_BO_ATTRIBUTE)
				owner.showBoMode();
		}
	}
