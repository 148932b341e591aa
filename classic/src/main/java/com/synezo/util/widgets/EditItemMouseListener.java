/*
 * Runs the same edit flow on a double-click in the owner's list: the single selected item opens in
 * an edit dialog, and the edited text replaces it at the same position. Mouse press and release do
 * nothing.
 */
package com.synezo.util.widgets;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Display;

class EditItemMouseListener implements MouseListener {
	    final EditableListWidget owner;

	    EditItemMouseListener(EditableListWidget owner) {
	        this.owner = owner;
	    }

	    public void mouseDoubleClick(MouseEvent e) {
	        // If more or fewer than one item is selected, the double-click is ignored.
	        if (EditableListWidget.getItemList(owner).getSelectionCount()==1) {
	            int selectedIndex=EditableListWidget.getItemList(owner).getSelectionIndex();
	        String s = editItem(EditableListWidget.getItemList(owner).getSelection()[0]);
	          EditableListWidget.getItemList(owner).setItem(selectedIndex,s);
	    	}
	    }

	    public void mouseDown(MouseEvent e) {

	    }

	    public void mouseUp(MouseEvent e) {

	    }

	    /**
	     * Cancelling or closing the dialog returns the unchanged text, so the write-back leaves
	     * the item's content as it was.
	     */
	    private String editItem(String s1) {
	    	ItemEditDialog dialog = new ItemEditDialog(owner,Display.getDefault().getActiveShell(),s1);
	      if (dialog.open()== Dialog.OK) {
	        return dialog.getText();
	      }
	      return s1;
	    }

	}
