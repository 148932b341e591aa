/*
 * Brightness filter as a single number, copied by value, with the inherited zero minimum and
 * percent flag but the upper bound raised to Integer.MAX_VALUE.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class BrightnessEffect extends ValueEffect {

    public BrightnessEffect(double brightness) {
        super(brightness);
    }

    @Override
    public BrightnessEffect copy() {
        return new BrightnessEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.BRIGHTNESS;
    }

    @Override
    public double getMaxValue() {
        return Integer.MAX_VALUE;
    }
}
