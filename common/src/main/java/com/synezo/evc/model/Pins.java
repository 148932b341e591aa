package com.synezo.evc.model;

import com.synezo.evc.model.lookAndFeel.PositioningStyle.PinType;

import java.io.Serializable;

/**
 * Define a pair of values--{@link PinType}--one for the horizontal pin and one for the vertical pin.
 */
public class Pins implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Defines the allowed horizontal pin type.
     */
    public PinType horizontalPin;

    /**
     * Defines the allowed vertical pin type.
     */
    public PinType verticalPin;


    /**
     * Create a default pins object. Both pin types are left unset (null).
     */
    public Pins() {
    }

    /**
     * Copy constructor used to create a copy of a pins object.
     *
     * @param pins The pins to copy
     */
    public Pins(Pins pins) {
        // Copies both field references; a null argument throws NullPointerException.
        horizontalPin = pins.horizontalPin;
        verticalPin = pins.verticalPin;
    }

    /**
     * Create a new pins object from the given pin types.
     *
     * @param horizontalPin Specify the {@link PinType} for the horizontal value.
     * @param verticalPin   Specifies the {@link PinType} for the vertical value.
     */
    public Pins(PinType horizontalPin, PinType verticalPin) {
        this.horizontalPin = horizontalPin;
        this.verticalPin = verticalPin;
    }

    /**
     * @return The current pins deep copy.
     */
    public Pins copy() {
        return new Pins(horizontalPin, verticalPin);
    }

    /**
     * @return The string representation of the pin.
     */
    public String toString() {
        return "Pin(" + horizontalPin + "," + verticalPin + ")";
    }

    /**
     * Check if the current pin type is the same as the parameter.
     *
     * @param pins The pins to check the similarity
     * @return True if equals, false otherwise.
     */
    public boolean sameAs(Pins pins) {
        // Compares the pin values by reference; a null argument throws NullPointerException.
        return (horizontalPin == pins.horizontalPin && verticalPin == pins.verticalPin);
    }

    /**
     * Builds a new object instead of calling super.clone; the pin values themselves are shared,
     * not copied.
     */
    @Override
    public Pins clone() {
        return new Pins(horizontalPin, verticalPin);
    }

    /**
     * Check if one of the pins is pinned.
     *
     * @return True if at least one of the pins is pinned, false otherwise.
     */
    public boolean isPinned() {
        // horizontalPin must be non-null, which the no-argument constructor does not ensure.
        // verticalPin is only read when the horizontal pin is NONE.
        return !horizontalPin.equals(PinType.NONE) || !verticalPin.equals(PinType.NONE);
    }

}
