/*
 * Standard control style that reports a fixed height of 21.
 */
package com.synezo.pcontrols.style;

public class GeneralPControlStyle extends PControlStyle {
    @Override
    public int getHeight() {
        return 21;
    }
}
