/*
 * Base type for control styles, whose subclasses supply a height through getHeight.
 */
package com.synezo.pcontrols.style;

public abstract class PControlStyle {

    public abstract int getHeight();
}
