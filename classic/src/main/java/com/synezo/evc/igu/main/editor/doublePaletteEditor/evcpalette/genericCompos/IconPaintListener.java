/*
 * Paints a small L-shaped mark in one of two theme colours: a horizontal line from (1,10) to
 * (7,10), then a vertical line down to (7,15). The colour depends on whether the size composite's
 * look is a text box whose dimension style has auto-fit on.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.actions.TextBox;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class IconPaintListener implements PaintListener {

    final SizeCompo owner;

    IconPaintListener(SizeCompo owner) {
        this.owner = owner;
    }

    public void paintControl(PaintEvent e) {
        // Any look that is not a TextBox takes the else branch, the same as a TextBox with
        // auto-fit off.
        if ((SizeCompo.getLook(owner) instanceof TextBox && ((TextBox) SizeCompo.getLook(owner)).getLookNFeel().getDimensionStyle().isAutoFit())) {
            e.gc.setForeground(ThemeResources.colorHex2E2E2F);
        } else {
            e.gc.setForeground(ThemeResources.colorHex21C0C0);
        }
        e.gc.setLineWidth(1);
        e.gc.drawLine(1, 10, 7, 10);
        e.gc.drawLine(7, 10, 7, 15);
    }


}
