/*
 * Hue rotation held in degrees rather than as a fraction, so it is not a percent and its range is
 * 0 to 360.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class HueEffect extends ValueEffect {

    public HueEffect(double degrees) {
        super(degrees);
    }

    @Override
    public HueEffect copy() {
        return new HueEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.HUE;
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public double getMinValue() {
        return 0;
    }

    @Override
    public double getMaxValue() {
        return 360;
    }
}
