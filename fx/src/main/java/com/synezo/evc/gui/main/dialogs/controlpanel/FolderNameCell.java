/*
 * Draws the name column of the folder table as plain text. It adds the "textCell" style class only
 * to rows that hold a folder.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import javafx.scene.control.TableCell;

class FolderNameCell extends TableCell<UsernoteMoveProjectDialog.FolderRow, String> {
	final UsernoteMoveProjectDialog dialog;

	FolderNameCell(UsernoteMoveProjectDialog dialog) {
		super();
		this.dialog = dialog; 
	}


	@Override
    public void updateItem(String item, boolean empty) {
        updateTextCell(item, empty);       
    }
	
	

	/**
	 * The contains check keeps "textCell" from being added more than once as the same cell is
	 * reused across updates. Empty rows drop the class so that blank rows get no text styling.
	 */
	public void updateTextCell(String item, boolean empty) {
		super.updateItem(item, empty);
		UsernoteMoveProjectDialog.FolderRow folderRow = getTableRow() == null? null : getTableRow().getItem();		
		if (empty || folderRow == null) {			
			setGraphic(null);
			setText(null);
			getStyleClass().remove("textCell");
		} else {
			if (!getStyleClass().contains("textCell")) {
				getStyleClass().add("textCell");
			}
			setText(item);
		}
	}

}
