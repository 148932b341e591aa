/*
 * Paints a titled thumbnail tile in a 95-pixel square: the image centred, a background band across
 * the bottom 18 pixels holding the centred title, then a border whose colour and width show
 * selection.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ImageLabelPaintListener implements PaintListener {
    final ThumbnailItem item;

    ImageLabelPaintListener(ThumbnailItem item) {
        this.item = item;
    }

    public void paintControl(PaintEvent e) {
        if (ThumbnailItem.getThumbnail(item) != null)
            e.gc.drawImage(ThumbnailItem.getThumbnail(item), (95 - ThumbnailItem.getThumbnail(item).getBounds().width) / 2, (95 - ThumbnailItem.getThumbnail(item)
                    .getBounds().height) / 2);
        e.gc.setBackground(ThemeResources.backgroundColor);
        // The band is painted after the image so the title sits on plain background. A title 40 by
        // 12 pixels is drawn at x = (95 - 40) / 2 = 27 and y = 76 + (18 - 12) / 2 = 79.
        e.gc.fillRectangle(1, 76, 93, 18);
        e.gc.setForeground(ThemeResources.textColor);
        e.gc.drawText(ThumbnailItem.getTitle(item), (95 - e.gc.textExtent(ThumbnailItem.getTitle(item)).x) / 2, 76 + (18 - e.gc.textExtent(ThumbnailItem.getTitle(item)).y) / 2);
        e.gc.setForeground(item.selected ? ThemeResources.colorHex21C0C0 : ThemeResources.borderColor);
        e.gc.setLineStyle(SWT.LINE_SOLID);
        e.gc.setLineWidth(item.selected ? 2 : 1);
        // The 2-pixel selected border is drawn from 1 to 94 so it stays inside the square that the
        // 1-pixel border spans from 0 to 94.
        if (item.selected)
            e.gc.drawRectangle(1, 1, 93, 93);
        else
            e.gc.drawRectangle(0, 0, 94, 94);

    }
}
