/*
 * Imports an image chosen by the user as a new page. On selection it opens a file dialog filtered
 * on the permitted image types plus SVG. If the user picks a file, it optionally shows an options
 * dialog, depending on a preference. It then runs a NewPageFromImageOperation on the screen tree
 * root through the palette editor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.operations.actions.NewPageFromImageOperation;
import com.synezo.pcontrols.pfiledialog.PFileDialog;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportImageListener extends SelectionAdapter {
    final PaletteEditor paletteEditor;

    ImportImageListener(PaletteEditor paletteEditor) {
        this.paletteEditor = paletteEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        PFileDialog fileChooser = new PFileDialog(Application.getMainShell(), 2,
                Application.getMainShell().getLocation());

        // The array holds one combined filter, one filter per permitted type, and a trailing SVG
        // filter. For example, 2 permitted types give 4 entries: combined;*.svg, the two types
        // each prefixed with "*", then *.svg.
        String extensions[] = new String[EVCImage.getPermittedTypes().length + 2];
        extensions[0] = EVCImage.getPermittedTypesAsString();
        extensions[0] = extensions[0] + ";*.svg";
        for (int i = 1; i < extensions.length - 1; i++) {
            extensions[i] = "*" + EVCImage.getPermittedTypes()[i - 1];
        }

        extensions[extensions.length - 1] = "*.svg";

        fileChooser.setFilterExtensions(extensions);
        String imagePath = fileChooser.open();
        // A null path means the dialog was closed without a choice, so nothing is created.
        if (imagePath == null) {
            return;
        } else {
            IPreferenceStore preferenceStore = EVCPlugin.getDefault()
                    .getPreferenceStore();
            // The options dialog appears only when the showCreateImageOptions preference is true.
            // Otherwise the import goes ahead straight away.
            boolean showDialog = preferenceStore
                    .getBoolean("showCreateImageOptions");
            CreateImageOptionsDialog optionsDialog = null;

            if (showDialog) {
                optionsDialog = new CreateImageOptionsDialog(Application.getMainShell());
                int result = optionsDialog.openDialog();

                // Any result other than 0 cancels the import before the operation is built.
                if (result != 0) {
                    return;
                }
            }

            NewPageFromImageOperation operation = new NewPageFromImageOperation(
                    paletteEditor.projectModel,
                    paletteEditor.projectModel.getScreenTree().getRoot(), imagePath);
            paletteEditor.executeOperation(operation);
        }
    }
}
