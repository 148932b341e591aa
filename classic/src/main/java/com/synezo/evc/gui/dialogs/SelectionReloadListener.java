/*
 * On each selection, collects the owner dialog's exportable models again and passes them to its
 * getItemsForModels. Default selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionReloadListener 
	implements SelectionListener
	{
		final ExportProjectPartsDialog owner;
		
		SelectionReloadListener(ExportProjectPartsDialog owner){
			this.owner = owner;
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			//Not implemented
		}

		public void widgetSelected(SelectionEvent e) {
			owner.getItemsForModels(ExportProjectPartsDialog.collectExportableModels(owner));
		}
		
	}
