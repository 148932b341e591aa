/*
 * Applies a newly chosen image path to an image content panel and announces it with an "Operation"
 * property change. A null or empty path clears the stored path and fires. A path equal to the
 * stored one, or one whose image data fails to load, changes nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.TextCallback;

/**
 * Selects the image file and the associated path
 * Listener for images.
 * Action to perform when new image path is selected.
 *
 */
class ImagePathListener implements TextCallback {

    /**
     * Image selected.
     */
    final ImageContentCompo imageCompo;

    ImagePathListener(final ImageContentCompo imageCompo) {
        this.imageCompo = imageCompo;
    }

    /**
     * Changes the path and the image.
     */
    @Override
    public void accept(final String t) {
        if ((t == null) || t.equals("")) {
            ImageContentCompo.setSystemFilePath(this.imageCompo, null);
            this.imageCompo.firePropertyChange("Operation", null,
                    null);
            return;
        }
        // Reselecting the current file fires no event.
        if (t.equals(ImageContentCompo.getSystemFilePath(this.imageCompo))) {
            return;
        }

        final Object imageData = FigureStyleUtil.loadImageData(t);

        // If the image cannot be loaded, the previous path stays in place and no event is fired.
        if (imageData == null) {
            return;
        }

        ImageContentCompo.setSystemFilePath(this.imageCompo, t);
        // The remote flag is true only while the event is dispatched, and only when the
        // "createLocalImage" preference is off. It is reset to false afterwards, so later events
        // start with it cleared.
        ImageContentCompo.setRemoteImage(this.imageCompo,
                !EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage"));
        this.imageCompo.firePropertyChange("Operation", null,
                null);
        ImageContentCompo.setRemoteImage(this.imageCompo, false);
    }
}
