/*
 * Handles clicks on the size composite's lock toggle. It flips the size-set flag and shows the
 * linked or unlinked image pair on the toggle. When the width is positive, it also re-bases both
 * size fields on their current values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SpacingSelectionListener implements SelectionListener {

    final SizeCompo owner;

    SpacingSelectionListener(SizeCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    };

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is flipped first because the image choice below reads the new value.
        SizeCompo.setSizeSet(owner, !SizeCompo.isSizeSet(owner));

        // Slot 0 gets the normal-state image and slot 1 the hover image of the chosen pair, and
        // the array is then handed back to the toggle.
        SizeCompo.getLockImages(owner)[0] = (SizeCompo.isSizeSet(owner) ? SizeCompo.getLinkSelectedImage() : SizeCompo.getLinkNormalImage());
        SizeCompo.getLockImages(owner)[1] = (SizeCompo.isSizeSet(owner) ? SizeCompo.getLinkSelectedOverImage() : SizeCompo.getLinkNormalOverImage());
        SizeCompo.getLockToggle(owner).setImages(SizeCompo.getLockImages(owner));

        // Each field's zoom is set to its own current value and then clamped to it. With a width
        // of 0 or less, both fields are left as they are.
        if (SizeCompo.getWidthField(owner).getValue() > 0) {
            SizeCompo.getHeightField(owner).setZoom((double) SizeCompo.getHeightField(owner).getValue());
            SizeCompo.getWidthField(owner).setZoom((double) SizeCompo.getWidthField(owner).getValue());

            SizeCompo.getHeightField(owner).clamp(SizeCompo.getHeightField(owner).getValue());
            SizeCompo.getWidthField(owner).clamp(SizeCompo.getWidthField(owner).getValue());
        }
    }

}
