/*
 * Forwards action events from the evaluation radio button to
 * ProductOptionsPage.onEvaluationSelected, which refreshes the page state and remembers that
 * button for focus.
 */
package com.jp.protection.gui.dialogs.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EvaluationSelectListener implements ActionListener {
    private final ProductOptionsPage page;

    EvaluationSelectListener(ProductOptionsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        page.onEvaluationSelected(actionEvent);
    }
}
