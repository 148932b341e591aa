/*
 * Slider for a TransparencyComposite. Each time it fires its change, it stores its value as the
 * owner's opacity and shows it in the opacity field. The superclass notification runs with the
 * owner's syncing flag raised.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ZoomablePaletteComposite;
import com.synezo.pcontrols.PComposite;

/**
 * Slider that keeps the opacity text field in sync.
 *
 */
class TransparencySlider extends ZoomablePaletteComposite {
    final TransparencyComposite owner;

    /**
     * Creates a new TransparencySlider object.
     */
    TransparencySlider(final TransparencyComposite owner,
        final PComposite parent, final int style,
        final PropertyChangeComposite host, final String propertyName) {
        super(parent, style, host, propertyName);
        this.owner = owner;
    }

    @Override
    protected void fireChangeAndReset() {
        // The int cast drops any fractional part, and the same truncated value goes into both
        // opacity and the field.
        owner.opacity = (int) getValue();
        owner.opacityField.setSelectionSilently((int) getValue());
        // syncing is true only for the duration of the superclass fire, which makes the owner's
        // isModified return true during that notification.
        owner.syncing = true;
        super.fireChangeAndReset();
        owner.syncing = false;
    }
}
