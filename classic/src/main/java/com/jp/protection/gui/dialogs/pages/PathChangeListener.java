/*
 * Document listener on the license file field's text: every insertion, removal or attribute change
 * calls the matching static hook on LicenseFilePage, each of which calls updateState on the page.
 */
package com.jp.protection.gui.dialogs.pages;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathChangeListener implements DocumentListener {
    private final LicenseFilePage page;

    PathChangeListener(LicenseFilePage page) {
        this.page = page;
    }

    public void insertUpdate(DocumentEvent documentEvent) {
        LicenseFilePage.onPathInserted(page);
    }

    public void removeUpdate(DocumentEvent documentEvent) {
        LicenseFilePage.onPathRemoved(page);
    }

    public void changedUpdate(DocumentEvent documentEvent) {
        LicenseFilePage.onPathChanged(page);
    }
}
