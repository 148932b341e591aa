/*
 * Handles a selection event by taking each selected table row's Record out of the dialog's editor
 * list and logging it as a removed editor when it was one of the initial editors and is not logged
 * yet. It then rebuilds the table from the editors that remain.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.usernote.model.Record;


import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class SelectedItemsAdapter extends SelectionAdapter {
    final TeamworkInviteDialog	dialog;
    
    SelectedItemsAdapter(TeamworkInviteDialog teamworkinvitedialog) {
        super();
        dialog = teamworkinvitedialog;
    }
    
    @Override
	public void widgetSelected(SelectionEvent e) {
        TableItem items[] = dialog.getEditorTable().getSelectedItems();
        for(TableItem item : items){
        	//Remove the user from the edit list; it is recorded as removed only if it was an initial editor not removed before
            dialog.getEditors().remove((Record)item.getData());
            boolean isRemoved = false;
        	for (Record removedItem : dialog.getRemovedEditors()) {
        		if (removedItem.getId()!= null && removedItem.getId().equals((Record)item.getData())) {
        			isRemoved=true;
        		}
        	}
        	// The contains checks keep the removed list free of duplicates when the same user is
        	// removed twice, and users added during this session are never logged as removed.
        	if (!isRemoved && !dialog.getRemovedEditors().contains((Record)item.getData()) && dialog.getInitialEditors().contains(item.getData())) {
        		dialog.getRemovedEditors().add((Record)item.getData());
			}
        }
        // The table is refilled only after the loop, so rows taken out of the list disappear in a
        // single redraw.
        dialog.fillTable(dialog.getEditors());
    }
}
