/*
 * Selection listener that flips a PositionCompo's lock. It swaps the first lock image between the
 * selected and normal icons and reports a "CustomLocked" property event with LockType.POSITION.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.LockType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Toggles the position lock.
 *
 */
class PositionLockListener implements SelectionListener {
    final PositionCompo owner;

    /**
     * Creates a new PositionLockListener object.
     */
    PositionLockListener(final PositionCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Each selection inverts the stored lock state, so two selections return it to its
        // original value.
        PositionCompo.setLocked(owner, !PositionCompo.isLocked(owner));
        // Slot 0 of the lock image array is replaced in place, and then the whole array is passed
        // back to the icon.
        PositionCompo.getLockImages(owner)[0] = PositionCompo.isLocked(owner)
            ? PositionCompo.getLockSelectedIcon() : PositionCompo.getLockNormalIcon();
        PositionCompo.getLockIcon(owner).setImages(PositionCompo.getLockImages(owner));
        // The old value is the state before the toggle, and the lock type stands in the new-value
        // position.
        owner.firePropertyChange("CustomLocked", //NO-NLS
            !PositionCompo.isLocked(owner), LockType.POSITION);
    }
}
