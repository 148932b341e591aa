package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailImageDescriptor;
import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.graphics.Point;

/**
 * Thumbnail whose size is fixed by the constructor arguments instead of being taken from the
 * canvas.
 */
class FixedSizeCanvasThumbnail extends ThumbnailImageDescriptor
{
    private final int width;

    private final int height;
    
    FixedSizeCanvasThumbnail(final AbstractCanvas theCanvas , final int theWidth , final int theHeight)
    {
        super(theCanvas);
        width = theWidth;
        height = theHeight;
    }
    
    /**
     * Getting the image's size
     * 
     * @return {@link Point} Class containing the length in x and y axis
     */
    @Override
    protected Point getSize()
    {
        // A new Point on every call, so callers can change it without affecting width or height.
        return new Point(width , height);
    }
}
