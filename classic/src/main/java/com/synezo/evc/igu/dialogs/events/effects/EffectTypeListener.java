/*
 * Shows or hides the duration and direction sub-composites of an EffectsComposite whenever the
 * text of its effect combo changes, reaching the widgets through the composite's static package
 * accessors. Fade shows only the duration. Slide shows both. Any other text, such as the no-effect
 * entry, hides both.
 */
package com.synezo.evc.igu.dialogs.events.effects;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener for the effect type combo at the Effects Composite.
 *
 */
class EffectTypeListener implements ModifyListener {

    final EffectsComposite owner;
    /*package*/ EffectTypeListener(EffectsComposite owner) {
        this.owner = owner;
    }

    /* Shows or hides the Duration and Direction composites, depending on the selected effect. */
    @Override
    public void modifyText(ModifyEvent event) {
        // Compares against translated labels, so a match needs the combo items to come from the
        // same message keys.
        if (EffectsComposite.getEffectCombo(owner).getText().equals(
            Messages2.getMessage("EffectsComposite.fade"))) {
            EffectsComposite.getDurationComposite(owner).setVisible(true);
            EffectsComposite.getDirectionComposite(owner).setVisible(false);
        } else if (EffectsComposite.getEffectCombo(owner).getText().equals(
            Messages2.getMessage("EffectsComposite.slide"))) {
            EffectsComposite.getDurationComposite(owner).setVisible(true);
            EffectsComposite.getDirectionComposite(owner).setVisible(true);
        } else {
            EffectsComposite.getDurationComposite(owner).setVisible(false);
            EffectsComposite.getDirectionComposite(owner).setVisible(false);
        }
    }
}
