/*
 * Gives a canvas thumbnail descriptor the fixed width and height passed at construction.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailImageDescriptor2;
import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.graphics.Point;

class FixedSizeImageThumbnail extends ThumbnailImageDescriptor2
{
    private final int width;

    private final int height;

    FixedSizeImageThumbnail(final AbstractCanvas theCanvas , final int theWidth , final int theHeight)
    {
        super(theCanvas);
        width = theWidth;
        height = theHeight;
    }

    /**
     * Returns a new Point per call, so changing it leaves the stored size unchanged.
     */
    @Override
    protected Point getSize()
    {
        return new Point(width , height);
    }
}
