/*
 * Worker Runnable that drains its request list on its own thread, oldest first. For each request
 * it loads the cached images from disk, then blocks while a ThumbnailDeliveryTask composes and
 * delivers the thumbnail on the display thread. Once the list is found empty, the queue marks
 * itself finished and refuses further requests, so the manager then starts a new queue.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ThumbnailQueue implements Runnable {
    List<ThumbnailRequest> requests = new ArrayList<ThumbnailRequest>();
    private volatile boolean finished = false;

    public void run() {
        ThumbnailRequest request;
        // The head request stays in the list while it is processed and is removed only afterwards.
        while ((request = nextRequest()) != null) {
            processRequest(request);
            removeRequest(request);
        }
        finished = true;
    }

    private synchronized void removeRequest(ThumbnailRequest request) {
        requests.remove(request);
    }

    private synchronized ThumbnailRequest nextRequest() {
        ThumbnailRequest request = requests.isEmpty() ? null : requests.get(0);
        // Setting finished under the same lock as addRequest means a request added after this
        // point is refused, instead of being stranded in a list whose thread has ended.
        if (request == null) {
            finished = true;
        }

        return request;
    }

    public boolean isFinished() {
        return finished;
    }

    public synchronized boolean addRequest(AbstractCanvas canvas, ThumbnailListener listener) {
        // A finished queue's thread has ended, so it refuses the request.
        if (finished) {
            return false;
        }
        requests.add(new ThumbnailRequest(this, canvas, listener));
        return true;
    }

    protected void processRequest(ThumbnailRequest request) {
        AbstractCanvas canvas = request.canvas;
        ThumbnailListener listener = request.listener;
        ImageData canvasImage = ThumbnailManager.getInstance().hasThumbnail(canvas) ? ThumbnailManager.getInstance().loadThumbnail(canvas) : null;
        ImageData templateImage = canvas instanceof Screen ? ThumbnailManager.getInstance().loadThumbnail(((Screen) canvas).getTemplate2()) : null;
        Display.getDefault().syncExec(new ThumbnailDeliveryTask(this, canvas, canvasImage, templateImage, listener));
    }

    protected ImageData renderThumbnail(AbstractCanvas canvas, ImageData canvasImage, ImageData templateImage) {
        return new ThumbnailImageDescriptor2(canvas, canvasImage, templateImage).getImageData();
    }
}
