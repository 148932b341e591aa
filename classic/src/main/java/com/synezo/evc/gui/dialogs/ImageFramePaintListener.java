/*
 * Paints a dotted square frame with the owner's add icon centred inside it.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ImageFramePaintListener implements PaintListener {
    final AddButtonComposite owner;

    ImageFramePaintListener(AddButtonComposite owner) {
        this.owner = owner;
    }

    public void paintControl(PaintEvent e) {
        e.gc.setForeground(ThemeResources.colorHex21C0C0);
        e.gc.setLineStyle(SWT.LINE_DOT);
        // drawRectangle(0, 0, 94, 94) covers 95 by 95 pixels, so the icon is centred in 95. For
        // example, a 32-pixel-wide icon starts at x = (95 - 32) / 2 = 31.
        e.gc.drawRectangle(0, 0, 94, 94);
        e.gc.drawImage(owner.addIcon, (95 - owner.addIcon.getBounds().width) / 2,
                        (95 - owner.addIcon.getBounds().height) / 2);
    }
}
