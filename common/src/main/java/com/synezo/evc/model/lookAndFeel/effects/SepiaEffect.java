/*
 * Sepia filter as one number, copied by value, keeping the inherited 0 to 1 percent range.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class SepiaEffect extends ValueEffect {

    public SepiaEffect(double value) {
        super(value);
    }

    @Override
    public SepiaEffect copy() {
        return new SepiaEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.SEPIA;
    }
}
