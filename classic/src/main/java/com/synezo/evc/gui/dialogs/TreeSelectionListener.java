/*
 * Copies the selected tree item's text into the owning SearchResultPanel's search field and stores
 * the item's data as the panel's selected object.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionListener implements Listener{
    
	final SearchResultPanel owner;
    
    TreeSelectionListener(SearchResultPanel searchResultPanel){
        owner = searchResultPanel;
    }
            
    @Override
    public void handleEvent(Event event) {
    	TreeItem item = (TreeItem) event.item;
    	// Events that carry no item are ignored.
    	if(item == null)
    		return;
    	owner.searchField.setText(item.getText());
    	owner.searchField.redraw();
    	SearchResultPanel.setSelectedObjectOf(owner, item.getData());
    }
}
