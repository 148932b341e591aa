/*
 * Forwards action events from the custom radio button to ProductOptionsPage.onCustomSelected,
 * which refreshes the page state and remembers that button for focus.
 */
package com.jp.protection.gui.dialogs.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomSelectListener implements ActionListener {
    private final ProductOptionsPage page;

    CustomSelectListener(ProductOptionsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        page.onCustomSelected(actionEvent);
    }
}
