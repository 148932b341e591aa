package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Graphics context used by the thumbnail renderer to generate the mask key colour background. Prevents the
 * renderer from drawing with the white colour.
 */
class ThumbnailBufferGraphics extends AwtPathConverter {
    /**
     * Mask layer graphics. It uses the same white-to-ivory swap as the content layer, so painted
     * pixels line up in both images.
     */
    final ThumbnailRenderer renderer;

    ThumbnailBufferGraphics(ThumbnailRenderer renderer, GC gc) {
        super(gc);
        this.renderer = renderer;
    }

    /**
     * Overrides the method to prevent the thumbnail render from taking the white color.
     */
    @Override
    public void setForegroundColor(Color foreground) {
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
        // The key colour is not white, so the key background set by the renderer passes through
        // unchanged.
        if (background != null && background.getRed() == 255 && background.getGreen() == 255 && background.getBlue() == 255) {
            super.setBackgroundColor(GefUtilities.ivory);
        } else {
            super.setBackgroundColor(background);
        }
    }

}
