/*
 * Switches the SizeComposite between proportional and free sizing on each click and changes the
 * button's image to match the new mode.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ImageToggleListener implements SelectionListener {

    final SizeComposite cc;

    ImageToggleListener(SizeComposite cc) {
        this.cc = cc;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        SizeComposite.setProportional(cc, !SizeComposite.isProportional(cc));

        if (SizeComposite.isProportional(cc)) {
            SizeComposite.getProportionButton(cc).setImage(SizeComposite.getChainImage());
        } else {
            SizeComposite.getProportionButton(cc).setImage(SizeComposite.getChainLinkImage());

        }
        // When the width is positive, each entry's current value becomes its scale factor, so
        // scaling starts from the sizes shown at the moment of toggling. At zero width the old
        // factors stay.
        if (cc.getWidth() > 0) {
            SizeComposite.getWidthEntry(cc).setScaleFactor(SizeComposite.getWidthEntry(cc).getSelectedValue());
            SizeComposite.getHeightEntry(cc).setScaleFactor(SizeComposite.getHeightEntry(cc).getSelectedValue());
        }
    }
}
