package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ImagePaintListener implements PaintListener {
    final PaletteFolder owner;

	ImagePaintListener(PaletteFolder folder) {
		owner = folder;
	}

	/**
     * {@inheritDoc}
     */
    public void paintControl(PaintEvent event) {
        // Draw the drag image at the origin while it is not disposed
        if (PaletteFolder.getDragImage(owner) != null && !PaletteFolder.getDragImage(owner).isDisposed()) {
            // Runs on every paint. A null or disposed drag image is skipped because SWT would
            // throw when drawing a disposed image.
            event.gc.drawImage(PaletteFolder.getDragImage(owner), 0, 0);
        }
    }
}
