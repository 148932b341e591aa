/*
 * Passes action events from the demo radio button to ProductOptionsPage.onDemoSelected, which
 * refreshes the page state and remembers that button for focus.
 */
package com.jp.protection.gui.dialogs.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoSelectListener implements ActionListener {
    private final ProductOptionsPage page;

    DemoSelectListener(ProductOptionsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        page.onDemoSelected(actionEvent);
    }
}
