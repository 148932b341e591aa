/*
 * Draws the icon column of the folder table in the move-project dialog. Rows that hold a folder
 * get a folder icon, and the root row gets a home icon instead. The root row is also tagged with
 * the "rootCell" style class. The cell ignores its string value and reads the row's FolderRow.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.pcontrols.picon.Icon;

import javafx.scene.control.TableCell;

class FolderIconCell  extends TableCell<UsernoteMoveProjectDialog.FolderRow, String> {
	final UsernoteMoveProjectDialog dialog;

	FolderIconCell(UsernoteMoveProjectDialog dialog) {
		super();
		this.dialog = dialog; 
	}


	@Override
    public void updateItem(String item, boolean empty) {
        updateIconCell(item, empty);       
    }
	
	

	/**
	 * JavaFX reuses rows for different items, so "rootCell" is removed first on every update. That
	 * way a row that once showed the root keeps no stale tag when it later shows an ordinary
	 * folder or nothing.
	 */
	public void updateIconCell(String item, boolean empty) {
		super.updateItem(item, empty);
		// The item is read from the row rather than from the cell value, because only the
		// FolderRow carries the root flag.
		UsernoteMoveProjectDialog.FolderRow folderRow = getTableRow() == null? null : getTableRow().getItem();		
		if (empty || folderRow == null) {
			setGraphic(null);
			setText(null);
			if(getTableRow() != null)
				getTableRow().getStyleClass().remove("rootCell");
		} else {			
			getTableRow().getStyleClass().remove("rootCell");
			Icon icon = ComponentFactory.create(Icon.class);
			icon.setIcon(ImageResources.MOVE_TO_FOLDER_ICON.getResourceName());
			icon.setIconSize(18, 18);

			// The icon is first set to the plain folder image and is only swapped here. So a root
			// row ends up with the home image, and every other row keeps the folder image.
			if(folderRow.root) {
				icon.setIcon(ImageResources.MOVE_TO_FOLDER_HOME_ICON.getResourceName());				
				getTableRow().getStyleClass().add("rootCell");
			}

			setGraphic(icon);
			
		}
	}

}
