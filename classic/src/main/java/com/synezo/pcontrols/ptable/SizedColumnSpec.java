package com.synezo.pcontrols.ptable;

import org.eclipse.core.runtime.Assert;

/**
 * This class must be used to define a column with default width and resizable.
 *
 */
public class SizedColumnSpec extends ResizableSpec {
	
	/**
	 * Width used when only a minimum is given.
	 */
	public static final int DEFAULT_WIDTH=20;
    /**
     * Minimum width of the column.
     */
    public int minWidth;

    public int width;

    /**
     * Creates a sized column spec with the given minimum width, the default width and resizable true.
     * @param minWidth
     */
    public SizedColumnSpec(final int minWidth) { this(minWidth,true); }

    /**
     * Creates a sized column spec with minimum width and default width and resizable true.
     * @param minWidth
     * @param defaultWidth The default width of a column.
     */
    public SizedColumnSpec(int minWidth, int defaultWidth) { this(minWidth,defaultWidth,true); }

    /**
     * Creates a sized column spec with minimum width and default width.
     * @param minWidth
     * @param defaultWidth The default width of a column.
     */
    public SizedColumnSpec(int minWidth, int defaultWidth, final boolean resizable) {
        super(resizable);
        // Negative widths fail the assertion. The default width is not checked against the
        // minimum, so SizedColumnSpec(30) gives minWidth 30 and width 20.
        Assert.isTrue(minWidth >= 0);
        Assert.isTrue(defaultWidth >= 0);
        this.minWidth = minWidth;
        width = defaultWidth;
    }

    /**
     * It creates a non-fixed width column with the default width, but with minimum width.
     * @param minWidth
     * @param resizable
     */
    public SizedColumnSpec(int minWidth,  boolean resizable) {
		  this(minWidth,DEFAULT_WIDTH ,resizable);
	}
}
