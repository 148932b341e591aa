/*
 * Saturation filter as one number, shown as a percent with a zero minimum but with the upper bound
 * raised to Integer.MAX_VALUE.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class SaturateEffect extends ValueEffect {

    public SaturateEffect(double saturation) {
        super(saturation);
    }

    @Override
    public SaturateEffect copy() {
        return new SaturateEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.SATURATE;
    }

    @Override
    public double getMaxValue() {
        return Integer.MAX_VALUE;
    }
}
