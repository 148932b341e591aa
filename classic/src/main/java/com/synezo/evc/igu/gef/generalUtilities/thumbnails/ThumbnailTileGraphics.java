package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Graphics context used by the thumbnail renderer for the content layer. Prevents the renderer from drawing with the white colour.
 */
class ThumbnailTileGraphics extends AwtPathConverter {
    /**
     * Content layer graphics. A colour of exactly 255,255,255 is replaced by GefUtilities.ivory,
     * while null and every other colour pass through unchanged.
     */
    final ThumbnailRenderer renderer;

    ThumbnailTileGraphics(ThumbnailRenderer renderer, GC gc) {
        super(gc);
        this.renderer = renderer;
    }

    /**
     * Overrides the method to prevent the thumbnail render from taking the white color.
     */
    @Override
    public void setForegroundColor(Color foreground) {
        // Applied the same way as in ThumbnailBufferGraphics, so both layers paint identical
        // colours.
        if (foreground != null && foreground.getRed() == 255 && foreground.getGreen() == 255 && foreground.getBlue() == 255) {
            super.setForegroundColor(GefUtilities.ivory);
        } else {
            super.setForegroundColor(foreground);
        }
    }

    /**
     * Overrides the method to prevent the thumbnail render from taking the white color.
     */
    @Override
    public void setBackgroundColor(Color background) {
        if (background != null && background.getRed() == 255 && background.getGreen() == 255 && background.getBlue() == 255) {
            super.setBackgroundColor(GefUtilities.ivory);
        } else {
            super.setBackgroundColor(background);
        }
    }
}
