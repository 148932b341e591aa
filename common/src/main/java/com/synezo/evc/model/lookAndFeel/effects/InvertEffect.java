/*
 * Invert filter as one number in the inherited 0 to 1 range, shown as a percent.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public class InvertEffect extends ValueEffect {

    public InvertEffect(double inverted) {
        super(inverted);
    }

    @Override
    public InvertEffect copy() {
        return new InvertEffect(getValue());
    }

    @Override
    public JPEffects getType() {
        return JPEffects.INVERT;
    }
}
