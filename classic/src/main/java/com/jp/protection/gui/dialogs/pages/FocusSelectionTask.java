/*
 * Runs later on the event thread to restore focus on the options page. The last clicked button is
 * refocused; with none, demo, then custom, is focused and selected if visible, else trial. The
 * page state is then refreshed through onOptionsChanged.
 */
package com.jp.protection.gui.dialogs.pages;

class FocusSelectionTask implements Runnable {
    private final ProductOptionsPage page;

    FocusSelectionTask(ProductOptionsPage page) {
        this.page = page;
    }

    public void run() {
        if (page.focusTarget != null) {
            page.focusTarget.requestFocus();
        } else if (page.radioDemo.isVisible()) {
            page.radioDemo.requestFocus();
            page.radioDemo.setSelected(true);
        } else if (page.radioCustom.isVisible()) {
            page.radioCustom.requestFocus();
            page.radioCustom.setSelected(true);
        } else {
            page.radioTrial.requestFocus();
            page.radioTrial.setSelected(true);
        }

        ProductOptionsPage.onOptionsChanged(page);
    }
}
