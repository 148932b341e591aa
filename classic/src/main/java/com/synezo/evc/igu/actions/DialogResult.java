package com.synezo.evc.igu.actions;

/**
 * Possible results of a dialog.
 */
public enum DialogResult {
    OK,

    CANCEL,

    /**
     * ERROR keeps a failure apart from a user cancel.
     */
    ERROR; 
}
