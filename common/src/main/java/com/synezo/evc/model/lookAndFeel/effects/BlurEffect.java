package com.synezo.evc.model.lookAndFeel.effects;

/**
 * The value is a radius in pixels, not a fraction.
 */
public class BlurEffect extends ValueEffect {

    public BlurEffect(double radius) {
        super(radius);
    }

    @Override
    public BlurEffect copy() {
        return new BlurEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.BLUR;
    }

    /**
     * Sets the radius of the blur.
     *
     * @param radius the radius of the blur
     */
    public void setRadius(double radius) {
        setValue(radius);
    }

    /**
     * Gets the radius of the blur.
     *
     * @return the radius of the blur
     */
    public double getRadius() {
        return getValue();
    }

    /**
     * Not a percent: EffectCss writes the radius as px without scaling, so 4 becomes blur(4.0px).
     */
    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public double getMinValue() {
        return 0.0;
    }

    @Override
    public double getMaxValue() {
        // With Integer.MAX_VALUE as the upper bound, only the minimum of 0 constrains the radius
        // in practice.
        return Integer.MAX_VALUE;
    }
}
