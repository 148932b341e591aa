package com.jp.protection.gui.dialogs.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events from the trial radio button to ProductOptionsPage.onTrialSelected, which
 * refreshes the page state and remembers that button for focus.
 */
class TrialSelectListener implements ActionListener {
    private final ProductOptionsPage page;

    TrialSelectListener(ProductOptionsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        page.onTrialSelected(actionEvent);
    }
}
