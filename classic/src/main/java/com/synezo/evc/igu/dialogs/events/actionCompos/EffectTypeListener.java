package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * A modify listener that handles the changes in the effect selection.
 */
class EffectTypeListener implements ModifyListener {
    final EffectComposite owner;
    /**
     * Instantiates a new listener.
     *
     * @param owner
     *        the effect composite using the listener
     */
    EffectTypeListener(EffectComposite owner) {
        this.owner = owner;
    }

    /**
     * Disables/enables the easing and duration fields based on the current value of the effect selection.
     */
    @Override
    public void modifyText(ModifyEvent modifyevent) {
        // The type labels come from enumLabels without an added "none" entry, so this matches only
        // the type whose own message key is "EffectsComposite.none".
        final String noneText = Messages2.getMessage("EffectsComposite.none");
        if (!EffectComposite.getTypeCombo(owner).getText2().equals(noneText)) {
            EffectComposite.getEasingCombo(owner).setEnabled(true);
            EffectComposite.getDurationText(owner).setEnabled(true);
        } else {
            EffectComposite.getEasingCombo(owner).setEnabled(false);
            EffectComposite.getDurationText(owner).setEnabled(false);
        }
        // Cached so the selection survives while the combo is reset or disabled.
        owner.typeIndex = EffectComposite.getTypeCombo(owner).getSelectionIndex();
    }
}
