package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Describes the thumbnail of a canvas composed from stored thumbnail images: for a screen, the
 * image of its template is drawn first and the screen's image over it. A missing image is left
 * out.
 */
public class ThumbnailImageDescriptor2 extends CompositeImageDescriptor {
    private ImageData canvasImage;
    private ImageData templateImage;

    /**
     * Composes the stored thumbnails of the canvas and, for a screen, of its template.
     */
    public ThumbnailImageDescriptor2(AbstractCanvas canvas) {
        this(canvas, ThumbnailManager.getInstance().hasThumbnail(canvas) ? ThumbnailManager.getInstance().loadThumbnail(canvas) : null,
                canvas instanceof Screen ? ThumbnailManager.getInstance().loadThumbnail(((Screen) canvas).getTemplate2()) : null);
    }

    public ThumbnailImageDescriptor2(AbstractCanvas canvas, ImageData canvasImage, ImageData templateImage) {
        super();
        this.canvasImage = canvasImage;
        this.templateImage = templateImage;
    }

    /**
     * @see org.eclipse.jface.resource.CompositeImageDescriptor#drawCompositeImage(int, int)
     */
    @Override
    protected void drawCompositeImage(int width, int height) {
        if (templateImage != null) {
            drawImage(templateImage.scaledTo(width, height), 0, 0);
        }
        if (canvasImage != null) {
            drawImage(canvasImage.scaledTo(width, height), 0, 0);
        }
    }

    /**
     * @see org.eclipse.jface.resource.CompositeImageDescriptor#getSize()
     */
    @Override
    protected Point getSize() {
        return new Point(100, 100);
    }
}
