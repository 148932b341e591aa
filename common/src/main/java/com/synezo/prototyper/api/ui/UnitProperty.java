/*
 * Two size units whose toString gives px or %, the same text as IStyle's PIXEL and PERCENTAGE.
 */
package com.synezo.prototyper.api.ui;

public enum UnitProperty {

    PIXELS("px"),
    PERCENTAGE("%");

    private String property;

    private UnitProperty(String property) {
        this.property = property;
    }

    @Override
    public String toString() {
        return property;
    }
}
