/*
 * Opens a directory chooser from the website component's shell. If a directory that exists is
 * picked, its path is stored on the component and the component's fields are refreshed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

class DirectoryBrowseListener implements SelectionListener {
    final WebsiteCompo websiteCompo;

    DirectoryBrowseListener(WebsiteCompo websiteCompo) {
        this.websiteCompo = websiteCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        DirectoryDialog browser = new DirectoryDialog(
                websiteCompo.getShell(), SWT.MULTI);
        String path = browser.open();
        // The dialog returns null when the user cancels, so nothing changes.
        if (path == null)
            return;
        File websiteDir = new File(path);
        // A path that is missing or names a plain file is ignored, and the stored path keeps its
        // old value.
        if (!websiteDir.exists() || !websiteDir.isDirectory()) {
            return;
        }
        WebsiteCompo.setFilePath(websiteCompo, path);
        websiteCompo.refreshFields();
    }
}
