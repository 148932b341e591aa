/*
 * Queued on the event thread by LicenseFilePage, moves keyboard focus into its file field.
 */
package com.jp.protection.gui.dialogs.pages;

class FocusFileTask implements Runnable {
    private final LicenseFilePage page;

    FocusFileTask(LicenseFilePage page) {
        this.page = page;
    }

    public void run() {
        page.focusFileField();
    }
}
