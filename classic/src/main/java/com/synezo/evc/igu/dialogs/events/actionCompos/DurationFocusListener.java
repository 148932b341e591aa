package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * A focus listener for the duration field.
 */
class DurationFocusListener implements FocusListener {
    final EffectComposite owner;

    /**
     * Instantiates the listener.
     *
     * @param owner
     *        the effect composite using the listener
     */
    DurationFocusListener(EffectComposite owner) {
        this.owner = owner;
    }

    /**
     * Saves the duration when focus is lost from the field.
     */
    @Override
    public void focusLost(FocusEvent focusevent) {
        // Stores the raw text without parsing; getEffect validates the field's current text on its
        // own.
        owner.durationValue = EffectComposite.getDurationText(owner).getText();
    }

    @Override
    public void focusGained(FocusEvent focusevent) {
    }

}
