/*
 * Moves the first checked row of the owner's instances table up by one position. The row stays
 * checked and is scrolled into view, and then the owner's up and down buttons are enabled or
 * disabled.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveUpSelectionListener2 
	implements SelectionListener
	{
		final BusinessObjectDialog owner;
		
		MoveUpSelectionListener2(BusinessObjectDialog owner){
			this.owner = owner;
		}
		
		public void widgetSelected(SelectionEvent e) {
			int posChecked = 0;
			boolean checked = false;
			
			//select the element checked; posChecked ends one past the checked row
			while(posChecked < BusinessObjectDialog.getInstancesTable(owner).getItemCount()
					&& !checked){
				
				checked = BusinessObjectDialog.getInstancesTable(owner)
						.getCheckColumn().isChecked(BusinessObjectDialog.getInstancesTable(owner).getItem(posChecked));
				
				posChecked++;
			}
			
			//Move up the checked element
			if(checked && posChecked>=2){
				Object obj = BusinessObjectDialog.getInstancesTable(owner).getItem(posChecked-1).getData();
				BusinessObjectDialog.getInstancesViewer(owner).remove(obj);
				BusinessObjectDialog.getInstancesViewer(owner).insert(obj, posChecked-2);
				// Removing the item and inserting it again creates a new table item, so the check
				// mark is applied again at the new index.
				BusinessObjectDialog.getInstancesTable(owner).getCheckColumn()
						.applyActive(true, BusinessObjectDialog.getInstancesTable(owner).getItem(posChecked-2), true);
				BusinessObjectDialog.getInstancesViewer(owner).reveal(obj);
				
				// After the move the row sits at index posChecked-2. When posChecked is 2 the row
				// is now at index 0, so moving up is disabled.
				if (posChecked <= 2)
					owner.moveRecordUpButton.setEnabled(false);
				else
					owner.moveRecordUpButton.setEnabled(true);
				
				// Inside this branch posChecked is at least 2, so this test always enables moving
				// down.
				if (posChecked > 1)
					owner.moveRecordDownButton.setEnabled(true);
				else
					owner.moveRecordDownButton.setEnabled(false);	
				
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		
		}
		
	}
