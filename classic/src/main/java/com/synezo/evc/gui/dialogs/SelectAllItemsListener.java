/*
 * On selection, checks every row of the owner's table through its check column, then fires a
 * TABLE_TYPE property change with null old and new values.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

/**
 * Checks every item of the owner's table and notifies the change.
 */
class SelectAllItemsListener implements SelectionListener {
	final ParameterTableComposite  owner;
	
	SelectAllItemsListener(ParameterTableComposite  panel){
		owner = panel;
	}
	
	public void widgetDefaultSelected(SelectionEvent e){
		
	}
	
	public void widgetSelected(SelectionEvent e){
		for(Item item : ParameterTableComposite.getTable(owner).getTable().getItems()){
			ParameterTableComposite.getTable(owner).getCheckColumn().setChecked(true, (TableItem)item);
		}
		
		// The event is fired once after the loop, not once per row, so listeners see a single
		// change.
		ParameterTableComposite.getChangeSupport(owner).firePropertyChange(ParameterTableComposite.TABLE_TYPE, null, null);
	}
}
