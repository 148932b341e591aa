/*
 * Grayscale filter as one number, using the inherited range of 0 to 1 and percent display.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class GrayscaleEffect extends ValueEffect {

    public GrayscaleEffect(double level) {
        super(level);
    }

    @Override
    public GrayscaleEffect copy() {
        return new GrayscaleEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.GRAYSCALE;
    }
}
