/*
 * Propagates checkbox clicks in an OptionsPanel tree. Toggling a top-level item gives every direct
 * child the same check state, while toggling a child item asks the owner to update its parent's
 * check state. Events other than check toggles are ignored.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeKeyListener implements Listener {

	final OptionsPanel owner;
	
	TreeKeyListener(final OptionsPanel owner) {
		this.owner=owner;
	}
	
	public void handleEvent(Event event) {
	    if(event.detail == SWT.CHECK)
	    {
	      TreeItem item = (TreeItem) event.item;
	      boolean checked = item.getChecked();
	      if(item.getParentItem()==null)
	      {
	        item.setChecked(checked);
	        
	        TreeItem[] items = item.getItems();
	        for(int i=0; i<items.length; i++)
	          items[i].setChecked(checked);
	        
	        for(int i=0; i<items.length; i++)
	          item.setChecked(checked);
	        if (0 == items.length)
	          item.setChecked(checked);
	      
	      }
	      else
	      {
	        item.setChecked(checked);
	        owner.updateParentChecked(item);
	      }
	    }
	  }
}
