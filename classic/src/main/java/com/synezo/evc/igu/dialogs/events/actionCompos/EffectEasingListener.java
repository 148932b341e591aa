package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * A modify listener that handles the changes in the easing selection.
 */
class EffectEasingListener implements ModifyListener {
    final EffectComposite owner;
    /**
     * Instantiates the listener.
     *
     * @param owner
     *        the effect composite using the listener
     */
    EffectEasingListener(EffectComposite owner) {
        this.owner = owner;
    }

    /**
     * When the effect type is not shown, disables the duration field if the easing selection is "none".
     */
    @Override
    public void modifyText(ModifyEvent modifyevent) {
        // When the type combo is shown, EffectTypeListener controls the duration field. This rule
        // applies only without it.
        if (!EffectComposite.isTypeShown(owner)) {
            final String noneText = Messages2.getMessage("EffectsComposite.none");
            // Index 0 of the easing combo is the "none" entry added by enumLabels, and duration is
            // meaningless without easing.
            EffectComposite.getDurationText(owner).setEnabled(!EffectComposite.getEasingCombo(owner).getText2().equals(noneText));
        }
        // Cached so the chosen easing is kept alongside typeIndex.
        owner.easingIndex = EffectComposite.getEasingCombo(owner).getSelectionIndex();
    }
}
