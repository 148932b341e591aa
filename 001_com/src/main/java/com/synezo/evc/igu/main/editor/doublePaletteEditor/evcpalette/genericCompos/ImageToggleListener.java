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

    /**
     * Toggles the keep-ratio lock and swaps the button image to match the new state.
     */
    public void widgetSelected(SelectionEvent e) {
        SizeComposite.setKeepRatio(cc, !SizeComposite.isKeepRatio(cc));

        if (SizeComposite.isKeepRatio(cc)) {
            SizeComposite.getRatioButton(cc).setImage(SizeComposite.getRatioLockedImage());
        } else {
            SizeComposite.getRatioButton(cc).setImage(SizeComposite.getRatioUnlockedImage());

        }
        // With a positive width, each spinner's current value is stored as its scale factor. When
        // the width is zero or negative, the factors are left unchanged.
        if (cc.getWidth() > 0) {
            SizeComposite.getWidthSpinner(cc).setScaleFactor(SizeComposite.getWidthSpinner(cc).getSelectedValue());
            SizeComposite.getHeightSpinner(cc).setScaleFactor(SizeComposite.getHeightSpinner(cc).getSelectedValue());
        }
    }
}
