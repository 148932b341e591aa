package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.files.EVCDocument;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Esta clase se encarga de mostrar un dialog donde el usuario puede escojer un documento del
 * sistema de ficheros.
 * 
 */
class DocumentBrowseListener implements SelectionListener {

    /**
     * El BrowserCompo al cual pertenece esta clase.
     */
    final BrowserCompo owner;

    /**
     * Crea un DocumentBrowseListener.
     * 
     * @param owner
     *            el BrowserCompo que posee esta clase.
     */
    DocumentBrowseListener(final BrowserCompo owner) {
        // The owner receives the chosen file name and fires the change.
        this.owner = owner;
    }

    /**
     * Doesn't do nothing.
     * 
     * @param e
     *            SelectionEvent
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Open a file browser dialog with the available types and figures the name of the file selected
     * in the control. If the file selected is not valid, it doesn't load it.
     * 
     * @param e
     *            SelectionEvent
     */
    public void widgetSelected(final SelectionEvent e) {
        String[] validTypes = EVCDocument.DOCUMENT_TYPES;

        // Only a single file can be picked.
        FileDialog fileDialog = new FileDialog(owner.getShell(), SWT.OPEN);
        // No filter names are set, so the dialog shows the DOCUMENT_TYPES patterns themselves.
        fileDialog.setFilterExtensions(validTypes);

        String path = fileDialog.open();

        // A null path means the dialog was cancelled.
        if (path == null) {
            return;
        }

        // Checks the existence of the file.
        File doc = new File(path);

        // A path to a file that does not exist is dropped without storing it or firing.
        if (!doc.exists()) {
            return;
        }

        // Makes explicit the changing of the values.
        BrowserCompo.setFilePath(owner, path);
        owner.firePropertyChange("Operation", null, null);
    }

}
