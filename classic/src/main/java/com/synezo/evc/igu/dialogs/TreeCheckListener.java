/*
 * Keeps the check marks in a tree consistent when the user toggles a checkbox. A top-level item
 * copies its new state to each of its direct children. A child item instead asks the owning dialog
 * to adjust its parent's check through updateParentCheck.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeCheckListener implements Listener
   {   
   TreeCheckListener (CheckTreeDialog owner)
      {
      this.owner = owner;
      }
   
   
   public void handleEvent (Event event)
      {
      // Only checkbox toggles are handled; plain selection events fall through untouched.
      if (event.detail == SWT.CHECK)
      	{
		   TreeItem item = (TreeItem) event.item;
		   
		   boolean checked = item.getChecked();
		   TreeItem parent = item.getParentItem();

		   if (parent == null)
		   	{
			   item.setChecked (checked);
	    		TreeItem [] items = item.getItems();
   			
		   	for (int i = 0; i < items.length; i++)
		   		{
			   		items[i].setChecked (checked);
		   		}
		   	
		   	for (int i = 0; i < items.length; i++)
			   	{
			   	item.setChecked (checked);
			   	}
		   	
		   	if (items.length==0)
		   		{
		   		item.setChecked (checked);
		   		}
		   	}
		   	
		   else
		   	{
			   item.setChecked (checked);
			   owner.updateParentCheck (item);
		   	}
      	}
      }
   
   final CheckTreeDialog owner;
   }
