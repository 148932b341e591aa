/*
 * Selection listener that flips a SizeCompo's width lock. It swaps the first image of the height
 * handle between the selected and normal lock images to match. It then reports the change as a
 * "CustomLocked" property event carrying LockType.HORIZONTAL.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.LockType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Toggles the horizontal lock.
 *
 */
class HorizontalLockListener implements SelectionListener {
    final SizeCompo owner;

    /**
     * Creates a new HorizontalLockListener object.
     */
    HorizontalLockListener(final SizeCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The lock is a toggle: each selection inverts the current state read through
        // isWidthLocked.
        SizeCompo.setWidthLocked(owner, !owner.isWidthLocked());
        // Slot 0 of the height handle's image array reflects the width lock. The array is modified
        // in place and then handed back to the handle so the change takes effect.
        SizeCompo.getHeightHandleImages(owner)[0] = (owner.isWidthLocked())
            ? SizeCompo.getLockSelectedImage() : SizeCompo.getLockNormalImage();
        SizeCompo.getHeightHandle(owner).setImages(SizeCompo.getHeightHandleImages(owner));
        // The old value passed is the negation of the new state, meaning the state before the
        // toggle. The new-value slot carries the lock type instead of a boolean.
        owner.firePropertyChange("CustomLocked", //NO-NLS
            !owner.isWidthLocked(), LockType.HORIZONTAL);
    }
}
