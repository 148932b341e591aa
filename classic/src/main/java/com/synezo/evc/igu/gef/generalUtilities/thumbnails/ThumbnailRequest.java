/*
 * Holder for one queued request: the canvas, its queue, and an optional listener, where null means
 * all listeners of the canvas.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.model.actions.AbstractCanvas;

class ThumbnailRequest {
    AbstractCanvas canvas;
    ThumbnailListener listener;
    final ThumbnailQueue queue;

    public ThumbnailRequest(ThumbnailQueue queue, AbstractCanvas canvas, ThumbnailListener listener) {
        this.queue = queue;
        this.canvas = canvas;
        this.listener = listener;
    }
}
