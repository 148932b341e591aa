/*
 * Paints a thumbnail cell: a 95-pixel square border, the file's thumbnail centred inside it, and a
 * delete icon in the top-right corner while the composite is selected.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class BorderedImagePaintListener implements PaintListener {
    final FileThumbnailComposite thumbnailComposite;

    BorderedImagePaintListener(FileThumbnailComposite thumbnailComposite) {
        this.thumbnailComposite = thumbnailComposite;
    }

    public void paintControl(PaintEvent e) {
        e.gc.setForeground(thumbnailComposite.selected ? ThemeResources.accentColor : ThemeResources.borderColor);
        e.gc.setLineStyle(SWT.LINE_SOLID);
        // SWT draws a rectangle one pixel wider and taller than the size given, so 94 outlines a
        // 95-pixel square.
        e.gc.drawRectangle(0, 0, 94, 94);
        if (thumbnailComposite.thumbnail != null)
            e.gc.drawImage(thumbnailComposite.thumbnail, (95 - thumbnailComposite.thumbnail.getBounds().width) / 2, (95 - thumbnailComposite.thumbnail.getBounds().height) / 2);
        if (thumbnailComposite.selected)
            e.gc.drawImage(ImageFilesPanel.getDeleteIcon(), 95 - ImageFilesPanel.getDeleteIcon().getBounds().width, 0);
    }
}
