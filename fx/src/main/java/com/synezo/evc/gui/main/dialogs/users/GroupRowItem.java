package com.synezo.evc.gui.main.dialogs.users;

import com.synezo.evc.gui.main.dialogs.users.share.ShareTableEntry;

/**
 * A member row of the group dialogs.
 */
public class GroupRowItem extends ShareTableEntry {

	/**
	 * Takes the row's remove menu out of its layout.
	 */
	public void removeDeleteButton() {
		getChildren().remove(removeButton);
	}
}
