/*
 * Builds, each time image data is requested, a 16x16 one-bit image whose interior takes the color
 * given to the constructor and whose outermost pixels on all four sides are light grey
 * (192,192,192).
 */
package com.synezo.evc.igu.main;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Describes a 16x16 swatch of the given color surrounded by a one pixel grey frame.
 */
public class BorderedImageDescriptor extends ImageDescriptor
{
    public BorderedImageDescriptor(RGB borderColor)
    {
        super();
        this.borderColor=borderColor;
    }

    public ImageData getImageData()
    {
        // Depth 1 gives a two-entry palette: index 0 is the constructor's color and index 1 the
        // grey. New pixels start at index 0, so only the edges need writing.
        ImageData data = new ImageData(IMAGE_SIZE.x, IMAGE_SIZE.y,
                1, new PaletteData(new RGB[] { borderColor, BACKGROUND_COLOR }));
        int row = 0;
        // Each loop paints one edge with index 1; corners are written by two loops.
        for (row = 0; row < IMAGE_SIZE.y; row++)
            data.setPixel(0, row, 1);

        for (row = 0; row < IMAGE_SIZE.y; row++)
            data.setPixel(IMAGE_SIZE.x-1, row, 1);

        int col = 0;
        for (col = 0; col < IMAGE_SIZE.x; col++)
            data.setPixel(col, 0, 1);

        for (col = 0; col < IMAGE_SIZE.x; col++)
            data.setPixel(col, IMAGE_SIZE.y-1, 1);

        return data;
    }

    private static final Point IMAGE_SIZE = new Point(16, 16);
    private static final RGB BACKGROUND_COLOR = new RGB(192,192,192);

    private RGB borderColor;
}
