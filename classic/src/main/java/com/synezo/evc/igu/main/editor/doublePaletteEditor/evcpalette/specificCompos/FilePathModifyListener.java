package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import java.io.File;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modifies file path.
 * Action performed when the file path is modified.
 */
class FilePathModifyListener implements ModifyListener {
    /**
     * Browser to modify path from.
     */
    final BrowserCompo browser;

    FilePathModifyListener(final BrowserCompo browser) {
        this.browser = browser;

    }

    /**
     * Modifies file path.
     * Checks that the path points to an existing file.
     *
     * @param e
     */
    public void modifyText(final ModifyEvent e) {
        final String text = BrowserCompo.getDocumentText(this.browser).getText();
        final String path = BrowserCompo.getDocumentText(this.browser)
                .getPath();
        // Null text leaves nothing to commit.
        if ((text == null) || (BrowserCompo.getFilePath(this.browser) == path)) {
            return;
        }
        final File temp = new File(path);
        // A path to a missing file is neither stored nor fired. Partial paths typed along the way
        // fire nothing until an existing file is named.
        if (!temp.exists()) {
            return;
        }
        // The path is stored before the operation fires.
        BrowserCompo.setFilePath(this.browser, path);
        this.browser.firePropertyChange("Operation", null,
                null);
    }
}
