package com.synezo.evc.igu.main.presentation;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Opens the terms of service page in the browser on mouse down.
 */
class TermsLinkListener implements MouseListener {

    /** SignUp dialog. */
    final SignUpDialog owner;

    /** Creates the listener for the given dialog. */
    TermsLinkListener(final SignUpDialog parent) {
        this.owner = parent;
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        // Do nothing by default
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // Opens on mouse down. The owner dialog is not used here.
        BrowserLauncher
                .openWithBrowser("https://www.app-vendor.example/terms-of-service");
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        // Do nothing by default
    }
}
