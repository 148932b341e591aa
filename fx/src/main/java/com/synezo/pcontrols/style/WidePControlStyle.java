/*
 * Wide control style that reports a fixed height of 27.
 */
package com.synezo.pcontrols.style;

public class WidePControlStyle extends PControlStyle {
    @Override
    public int getHeight() {
        return 27;
    }
}
