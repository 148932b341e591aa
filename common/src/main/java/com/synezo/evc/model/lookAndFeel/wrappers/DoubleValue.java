/*
 * Mutable holder for one double that can be duplicated through Copyable; copy builds a new holder,
 * so later edits to either one leave the other unchanged.
 */
package com.synezo.evc.model.lookAndFeel.wrappers;

import com.synezo.evc.model.lookAndFeel.Copyable;

public class DoubleValue implements Copyable {

    private Double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public DoubleValue copy() {
        return new DoubleValue(this.getValue());
    }
}
