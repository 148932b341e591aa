/*
 * Column spec holding an exact width plus the inherited resizable flag; the one-argument
 * constructor makes it resizable.
 */
package com.synezo.pcontrols.ptable;

/**
 * A column with a fixed width.
 *
 *
 */
public class FixedColumnSpec extends ResizableSpec {
    public int width;

    public FixedColumnSpec(int width){ this(width,true); }

    public FixedColumnSpec(final int width, boolean resizable) {
        super(resizable);
		this.width = width;
	}
}
