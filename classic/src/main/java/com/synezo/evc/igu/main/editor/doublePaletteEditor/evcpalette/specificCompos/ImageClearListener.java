package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens for the clear button being pressed
 */
class ImageClearListener implements SelectionListener {
    final ImageContentCompo ImageContentCompo;

    /**
     * Creates a new listener for the associated ImageContentCompo.
     * 
     * @param textCompo
     *            The compo associated.
     */
    ImageClearListener(ImageContentCompo textCompo) {
        super();
        ImageContentCompo = textCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Clears the file name unconditionally and always fires, even when no image was set.
        ImageContentCompo.setSystemFilePath(ImageContentCompo, null);
        ImageContentCompo.firePropertyChange("Operation", null, null);
    }

}
