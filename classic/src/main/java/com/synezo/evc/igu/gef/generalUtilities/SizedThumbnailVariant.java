/*
 * Describes a canvas thumbnail whose size is the width and height fixed at construction.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.CanvasThumbnailDescriptor;
import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.graphics.Point;

class SizedThumbnailVariant extends CanvasThumbnailDescriptor {
    private final int width;
    private final int height;

    SizedThumbnailVariant(final AbstractCanvas canvas, final int width, final int height) {
        super(canvas);
        this.width = width;
        this.height = height;
    }

    /**
     * Each call returns a fresh Point, so a caller that changes it cannot alter the stored size.
     */
    @Override
    protected Point getSize() {
        return new Point(width, height);
    }
}
