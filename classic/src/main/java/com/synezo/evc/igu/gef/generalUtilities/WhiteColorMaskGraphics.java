/*
 * Wraps an SWT GC through AwtPathConverter and swaps pure white (255,255,255) for
 * GefResources.NEAR_WHITE whenever it is set as foreground or background colour. Every other
 * colour, and null, is passed on unchanged.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

class WhiteColorMaskGraphics extends AwtPathConverter {
    WhiteColorMaskGraphics(final GC gc) {
        super(gc);
    }

    /**
     * Replaces pure white with GefResources.NEAR_WHITE
     */
    @Override
    public void setForegroundColor(final Color rgb) {
        // Null is tested first so getRed is never called on it, and null then goes to the
        // superclass as given.
        if (null != rgb && 255 == rgb.getRed() && 255 == rgb.getGreen() && 255 == rgb.getBlue()) {
            super.setForegroundColor(GefResources.NEAR_WHITE);
        } else {
            super.setForegroundColor(rgb);
        }
    }

    /**
     * Replaces pure white with GefResources.NEAR_WHITE
     */
    @Override
    public void setBackgroundColor(final Color rgb) {
        // Same test as the foreground setter: (255,255,254), for example, is not pure white and is
        // kept.
        if (null != rgb && 255 == rgb.getRed() && 255 == rgb.getGreen() && 255 == rgb.getBlue()) {
            super.setBackgroundColor(GefResources.NEAR_WHITE);
        } else {
            super.setBackgroundColor(rgb);
        }
    }
}
