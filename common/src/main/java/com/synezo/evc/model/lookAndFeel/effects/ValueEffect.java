/*
 * Base for effects described by a single double: subclasses fix the type and may override the 0 to
 * 1 range and the percent flag.
 */
package com.synezo.evc.model.lookAndFeel.effects;

public abstract class ValueEffect extends JPEffect {

    private double value = 0;

    public ValueEffect(double value) {
        this.value = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean isEqualTo(JPEffect JPEffect) {
        // Accepts this runtime class or its subclasses, then requires an exact double match, so a
        // NaN value never equals even itself.
        if ((JPEffect != null) && (getClass().isInstance(JPEffect))) {
            ValueEffect aux = (ValueEffect) JPEffect;
            if (aux.getValue() == value) {
                return true;
            }
        }
        return false;
    }

    public double getMinValue() {
        return 0.0;
    }

    public double getMaxValue() {
        return 1.0;
    }

    public boolean isPercent() {
        return true;
    }
}
