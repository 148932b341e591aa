/*
 * Sets the copy policy on the discarded import struct that belongs to a policy button, then
 * refreshes the owner's policy buttons. Each button carries its TreeItem as data, and the owner's
 * index for that item selects the struct.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.importexport.Struct;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class CopyPolicyListener2 
	implements SelectionListener
	{
		final ImportDialog owner;
		
		CopyPolicyListener2(ImportDialog owner){
			this.owner = owner;
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {
			//Not implemented
		}

		public void widgetSelected(SelectionEvent e) {
			TreeItem item = (TreeItem) ((PButton) e.getSource()).getData();
			int idx = owner.getItemIndex(item);
			// This relies on the discard list being indexed in the same order in which
			// getItemIndex numbers the tree items.
			Struct struct = ImportDialog.getDiscardStructsFor(owner).get(idx);
			struct.policy = Struct.Policy.copy;
			
			owner.updatePolicyButtons();
		}
	}
