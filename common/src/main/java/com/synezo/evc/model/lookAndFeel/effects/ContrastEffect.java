/*
 * Contrast filter held as a single number; it keeps the inherited zero minimum and percent flag
 * but lifts the upper bound to Integer.MAX_VALUE.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class ContrastEffect extends ValueEffect {

    public ContrastEffect(double contrast) {
        super(contrast);
    }

    @Override
    public ContrastEffect copy() {
        return new ContrastEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.CONTRAST;
    }

    @Override
    public double getMaxValue() {
        return Integer.MAX_VALUE;
    }
}
