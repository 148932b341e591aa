/*
 * Forwards action events from the full radio button to ProductOptionsPage.onFullSelected, which
 * refreshes the page state and remembers that button for focus.
 */
package com.jp.protection.gui.dialogs.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FullSelectListener implements ActionListener {
    private final ProductOptionsPage page;

    FullSelectListener(ProductOptionsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        page.onFullSelected(actionEvent);
    }
}
