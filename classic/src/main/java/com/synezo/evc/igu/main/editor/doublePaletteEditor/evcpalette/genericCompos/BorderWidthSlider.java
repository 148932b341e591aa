/*
 * Slider for a BorderComposite. Each time it fires its change, it first stores its value as the
 * owner's corner radius and mirrors it into the rounded value field. The superclass notification
 * then runs with the owner's useSlider flag raised.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ZoomablePaletteComposite;
import com.synezo.pcontrols.PComposite;

/**
 * Slider that keeps the corner radius and its text field in sync.
 *
 */
class BorderWidthSlider extends ZoomablePaletteComposite {
    final BorderComposite owner;

    /**
     * Creates a new BorderWidthSlider object.
     */
    BorderWidthSlider(final BorderComposite owner, final PComposite parent,
        final int style, final PropertyChangeComposite host,
        final String propertyName) {
        super(parent, style, host, propertyName);
        this.owner = owner;
    }

    @Override
    protected void fireChangeAndReset() {
        // The int cast drops any fractional part of the slider value before it is stored and
        // shown.
        owner.cornerRadius = (int) getValue();
        owner.roundedValueField.setSelectionSilently((int) getValue());
        // useSlider is true only during the superclass fire, so code reached from that call can
        // tell the change came from the slider. It is cleared immediately afterward.
        owner.useSlider = true;
        super.fireChangeAndReset();
        owner.useSlider = false;
    }
}
