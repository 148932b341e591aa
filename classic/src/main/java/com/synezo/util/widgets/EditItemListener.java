/*
 * On selection, opens a modal edit dialog filled with the single selected list item and writes the
 * result back at the same index. Cancelling the dialog writes the original text back unchanged.
 */
package com.synezo.util.widgets;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

class EditItemListener implements SelectionListener {
	    final EditableListWidget owner;

	    EditItemListener(EditableListWidget owner) {
	        this.owner = owner;
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }

	    public void widgetSelected(SelectionEvent e) {
	        // Editing runs only when exactly one item is selected, so with no selection or several
	        // selected items the event does nothing.
	        if (EditableListWidget.getItemList(owner).getSelectionCount()==1) {
	            // The index is read before the dialog opens, so the write-back targets the item
	            // that was edited.
	            int selectedIndex=EditableListWidget.getItemList(owner).getSelectionIndex();
	        String s = editItem(EditableListWidget.getItemList(owner).getSelection()[0]);
	          EditableListWidget.getItemList(owner).setItem(selectedIndex,s);
	        }
	    }

	    /**
	     * Returns the dialog's text after OK and the original string otherwise, so the caller can
	     * always call setItem.
	     */
	    private String editItem(String s1) {
	    	ItemEditDialog dialog = new ItemEditDialog(owner,Display.getDefault().getActiveShell(),s1);
	      if (dialog.open()== Dialog.OK) {
	        return dialog.getText();
	      }
	      return s1;
	    }

	}
