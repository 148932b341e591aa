/*
 * Runnable that the queue runs on the display thread for one request. It composes the thumbnail
 * through the queue's renderThumbnail, then passes it on through the manager.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.graphics.ImageData;

class ThumbnailDeliveryTask implements Runnable {
    final ThumbnailQueue queue;
    private final AbstractCanvas canvas;
    private final ImageData image;
    private final ImageData templateImage;
    private final ThumbnailListener listener;

    ThumbnailDeliveryTask(ThumbnailQueue queue, AbstractCanvas canvas, ImageData canvasImage, ImageData templateImage, ThumbnailListener listener) {
        this.queue = queue;
        this.canvas = canvas;
        this.image = canvasImage;
        this.templateImage = templateImage;
        this.listener = listener;
    }

    public void run() {
        ImageData thumbnail = queue.renderThumbnail(canvas, image, templateImage);
        // A null listener marks a request made by enqueueThumbnail, and the result goes to every
        // listener registered for the canvas.
        if (listener == null) {
            ThumbnailManager.getInstance().onThumbnailReady(canvas, thumbnail);
        } else {
            ThumbnailManager.getInstance().notifyListener(listener, thumbnail);
        }
    }
}
