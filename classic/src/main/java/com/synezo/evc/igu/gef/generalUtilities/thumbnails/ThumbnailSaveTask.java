/*
 * Background Runnable that writes a finished render to the canvas's cache path, computed when the
 * task is built. It then enqueues the canvas, so listeners receive a thumbnail composed from the
 * saved file.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.graphics.ImageData;

public class ThumbnailSaveTask implements Runnable {

    private String path;

    private ImageData image;

    private AbstractCanvas canvas;

    public ThumbnailSaveTask(AbstractCanvas canvas, ImageData image) {
        path = ThumbnailManager.getInstance().getThumbnailPath(canvas);
        this.image = image;
        this.canvas = canvas;
    }

    public void run() {
        ImageSaveUtil.saveImage(image, path);
        image = null;
        ThumbnailManager.getInstance().enqueueThumbnail(this.canvas);
    }
}
