/*
 * Selection listener that flips a SizeCompo's height lock. It swaps the first image of the width
 * handle between the selected and normal lock images and reports a "CustomLocked" property event
 * with LockType.VERTICAL.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.LockType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Toggles the vertical lock.
 *
 */
class VerticalLockListener implements SelectionListener {
    final SizeCompo owner;

    /**
     * Creates a new VerticalLockListener object.
     */
    VerticalLockListener(final SizeCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Each selection inverts the current state read through isHeightLocked.
        SizeCompo.setHeightLocked(owner, !owner.isHeightLocked());
        // Slot 0 of the width handle's image array reflects the height lock. The array is changed
        // in place and then passed back to the handle.
        SizeCompo.getWidthHandleImages(owner)[0] = (owner.isHeightLocked())
            ? SizeCompo.getLockSelectedImage() : SizeCompo.getLockNormalImage();
        SizeCompo.getWidthHandle(owner).setImages(SizeCompo.getWidthHandleImages(owner));
        // The old value is the state before the toggle, and the new-value position carries the
        // lock type.
        owner.firePropertyChange("CustomLocked", //NO-NLS
            !owner.isHeightLocked(), LockType.VERTICAL);
    }
}
