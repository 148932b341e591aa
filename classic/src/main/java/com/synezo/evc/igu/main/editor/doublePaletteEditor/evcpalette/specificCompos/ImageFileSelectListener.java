/*
 * Lets the user pick an image file and, when the file differs from the current one, has a
 * permitted extension and loads as image data, stores its path in the ImageContentCompo and fires
 * an "Operation" property change. The dialog offers one combined filter of all permitted types,
 * followed by each type on its own. The combined filter is then reused to check the extension.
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

/**
 * Opens the selection tool to select a file from the file system.
 */
class ImageFileSelectListener implements SelectionListener {
    final ImageContentCompo ImageContentCompo;

    /**
     * Creates a listener for the associated ImageContentCompo.
     * 
     * @param imageContentCompo
     *            The ImageContentCompo
     */
    ImageFileSelectListener(ImageContentCompo imageContentCompo) {
        super();
        ImageContentCompo = imageContentCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // select the file
        FileDialog dialog = new FileDialog(ImageContentCompo.getShell(),
                SWT.MULTI);
        // One extra slot: index 0 holds the combined filter and index i holds permitted type i -
        // 1, so three permitted types give four entries.
        String[] filters = new String[EVCImage.getPermittedTypes().length + 1];
        filters[0] = EVCImage.getPermittedTypesAsString();
        for (int i = 1; i < filters.length; i++) {
            filters[i] = EVCImage.getPermittedTypes()[i - 1];
        }
        dialog.setFilterExtensions(filters);
        // Null when the dialog is cancelled; with SWT.MULTI the result is the first selected path.
        String selected = dialog.open();
        if (selected == null)
            return;

        // check if this is the current image
        if (!selected.equals(ImageContentCompo.getSystemFilePath(ImageContentCompo))) {
            // Check if this is a correct image, with the right extension
            ImageData imageData = null;

            boolean correctType = false;
            // Splits the combined filter on ';' and drops each entry's first character, so "*.png"
            // becomes ".png", which is then matched against the lowercased path.
            String[] strs = filters[0].split(";");
            for (int i = 0; i < strs.length && !correctType; i++) {
                String str = strs[i];
                str = str.substring(1); // Remove the star (*)
                if (selected.toLowerCase().endsWith(str))
                    correctType = true;
            }
            imageData = LookAndFeelUtil.loadImageData(selected);

            // A wrong extension or image data that fails to load leaves the path unchanged and
            // fires nothing.
            if (correctType && imageData != null) {
                Image image = new Image(Display.getDefault(),
                        imageData);
                ImageContentCompo.setSystemFilePath(ImageContentCompo, selected);
                image.dispose();
                ImageContentCompo.firePropertyChange("Operation",
                        null, null);
            }
        }
    }
}
