package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Opens the owner's edit mode on a normal selection; default selection does nothing.
 */
class SelectionEditListener implements SelectionListener {
    
    /** The owner instance */
    private final KeyPressedSmallComposite owner;

    /**
     * @param keyPressedComposite The owner instance
     */
    SelectionEditListener(KeyPressedSmallComposite keyPressedComposite) {
        owner = keyPressedComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
    }

    public void widgetSelected(SelectionEvent e) {
        owner.switchToEdit();
    }
}
