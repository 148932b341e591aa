package com.synezo.pcontrols.scroll;

import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;

/**
 * The basic PScrollBar control.
 */
public class PScrollBar extends ScrollBar {

    /**
     * Scroll back an exact amount of units by incrementing with a negated unit increment.
     *
     * @param amount the quantity to scroll
     */
    public void scrollBack(double amount) {
        // Saved so the bar's own unit increment is restored after this one-off step.
        final double unitIncrement = this.getUnitIncrement();
        // A negated increment makes increment() move back by amount, and ScrollBar clamps the
        // result at min. A negative amount scrolls forward instead.
        this.setUnitIncrement(-amount);
        increment();
        this.setUnitIncrement(unitIncrement);
    }

    /**
     * Scroll back an exact amount of units by decrementing with the given unit increment.
     *
     * @param amount the quantity to scroll
     */
    public void scrollBackStep(double amount) {
        final double unitIncrement = this.getUnitIncrement();
        // decrement() subtracts the unit increment, so this also moves back by amount, clamped at
        // min.
        this.setUnitIncrement(amount);
        this.decrement();
        this.setUnitIncrement(unitIncrement);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new PScrollBarSkin(this);
    }

}
