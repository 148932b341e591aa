package com.synezo.evc.gui.main.dialogs.users;

/**
 * A node of a user list that shows one UserShareEntry.
 */
public interface UserEntryHolder {

  UserShareEntry getEntry();
}
