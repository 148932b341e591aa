/*
 * Lets the user pick an image file for the owner. The file dialog is filtered by one combined
 * pattern of allowed types, followed by each type on its own. A chosen path that differs from the
 * owner's current one is kept only if it ends with an allowed extension and its image data loads.
 * When both hold, the owner is updated and an "Operation" change fires.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.model.actions.EVCImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

class ImageBrowseSelectionListener implements SelectionListener {
    final ImageContentCompo owner;

    ImageBrowseSelectionListener(final ImageContentCompo imagecontentcompo) {
        this.owner = imagecontentcompo;
    }

    public void widgetDefaultSelected(final SelectionEvent selectionevent) {
    }

    public void widgetSelected(final SelectionEvent event) {
        FileDialog filedialog = new FileDialog(this.owner.getShell(), SWT.MULTI);
        // One extra slot: index 0 holds all permitted types together, and the remaining slots hold
        // them one by one.
        String filters[] = new String[EVCImage.getPermittedTypes().length + 1];
        filters[0] = EVCImage.getPermittedTypesAsString();
        for (int i = 1; i < filters.length; i++) {
            filters[i] = EVCImage.getPermittedTypes()[i - 1];
        }

        filedialog.setFilterExtensions(filters);
        String s = filedialog.open();
        if (s == null) {//The dialog was cancelled
            return;
        }

        if (!s.equals(ImageContentCompo.getSystemFilePath(this.owner))) {
            boolean matches = false;
            // The combined pattern is split on semicolons and each entry loses its first
            // character, so an entry such as "*.gif" is tested as the suffix ".gif" against the
            // lower-cased path.
            String[] allowedExtensions = filters[0].split(";");
            int count = 0;
            while (count < allowedExtensions.length && !matches) {
                String extension = allowedExtensions[count].substring(1);
                if (s.toLowerCase().endsWith(extension)) {
                    matches = true;
                }

                count++;
            }

            // A null result counts as a failed load, and the path is then ignored.
            ImageData imagedata = LookAndFeelUtil.loadImageData(s);
            if (matches && imagedata != null) {
                // The image is built from the loaded data and disposed right away; only the path
                // is kept.
                Image image = new Image(Display.getDefault(), imagedata);
                ImageContentCompo.setSystemFilePath(this.owner,s);
                image.dispose();
                this.owner.firePropertyChange("Operation", null, null);
            }

            Object obj = null;
        }
    }
}
