package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ProjectManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;

/**
 * This class has the responsibility of asynchronously computing the thumbnails. It makes use of the ThumbnailRenderer class to render
 * the images. When thumbnails need to be computed the renderers are created in this class.
 */
public class ThumbnailManager {
    /**
     * Created lazily without locking.
     */
    private static ThumbnailManager instance = null;
    /**
     * Thumbnail renderers.
     */
    private static Map<AbstractCanvas, ThumbnailRenderer> thumbnailRenderers = new HashMap<AbstractCanvas, ThumbnailRenderer>();

    /**
     * Map that stores which ThumbnailListeners are interested in a given canvas
     */
    private static Map<AbstractCanvas, List<ThumbnailListener>> thumbnailListeners = new HashMap<AbstractCanvas, List<ThumbnailListener>>();
    /**
     * Replaced by a new queue whenever the previous one has finished.
     */
    private ThumbnailQueue queue;

    private static final String CACHE_DIR_NAME = "tmp";

    public static ThumbnailManager getInstance() {
        if (instance == null) {
            instance = new ThumbnailManager();
        }
        return instance;
    }

    /**
     * Adds a listener requesting notification on a thumbnail ready.
     *
     * @param listener The listener requesting notification.
     */
    public void addListener(ThumbnailListener listener) {
        // registry of listeners
        List<ThumbnailListener> canvasListeners = thumbnailListeners.get(listener.getCanvas());
        if (canvasListeners == null) {
            canvasListeners = new ArrayList<ThumbnailListener>();
            thumbnailListeners.put(listener.getCanvas(), canvasListeners);
        }
        // A listener that is already registered is ignored. A new one gets the cached file at
        // once, or triggers a render when there is none.
        if (!canvasListeners.contains(listener)) {
            canvasListeners.add(listener);
            if (hasThumbnail(listener.getCanvas())) {
                deliverThumbnail(listener);
            } else {
                this.requestThumbnail(listener.getCanvas());
            }
        }
    }

    public void removeListener(ThumbnailListener listener) {
        if (thumbnailListeners.containsKey(listener.getCanvas()) && thumbnailListeners.get(listener.getCanvas()) != null) {
            if (thumbnailListeners.get(listener.getCanvas()).contains(listener)) {
                thumbnailListeners.get(listener.getCanvas()).remove(listener);
            }
        }
    }

    /**
     * Creates and registers a renderer for the given canvas.
     *
     * @param resource The canvas to be rendered.
     */
    private void createRenderer(AbstractCanvas resource) {
        // One renderer per canvas, reused. start() restarts it if a render is in progress.
        ThumbnailRenderer renderer = new ThumbnailRenderer(resource);
        thumbnailRenderers.put(resource, renderer);
    }

    /**
     * Requests the generation of a thumbnail for the given canvas.
     *
     * @param canvas The canvas to generate the thumbnail.
     */
    public void requestThumbnail(AbstractCanvas canvas) {
        render(canvas, false);
    }

    /**
     * Render the screen canvas.
     * The rendering can be launched synchronously or asynchronously.
     *
     * @param canvas      The canvas to be rendered.
     * @param synchronous Defines if the rendering is synchronous(true) or asynchronous(false)
     */
    public void render(AbstractCanvas canvas, boolean synchronous) {
        if (!thumbnailRenderers.containsKey(canvas)) {
            createRenderer(canvas);
        }
        if (canvas instanceof Screen) {
            // A screen's thumbnail is composed over its template's, so a missing template
            // thumbnail is rendered first.
            if (!hasThumbnail(((Screen) canvas).getTemplate2())) {
                render(((Screen) canvas).getTemplate2(), synchronous);
            }
        }
        ThumbnailRenderer renderer = thumbnailRenderers.get(canvas);
        renderer.setSynchronous(synchronous);
        renderer.start();

        // In synchronous mode the render and save have already finished by the time this start
        // notice is sent.
        if (thumbnailListeners.containsKey(canvas)) {
            List<ThumbnailListener> listeners = thumbnailListeners.get(canvas);
            for (ThumbnailListener listener : listeners) {
                listener.notifyThumbnailGenerationStart();
            }
        }
    }

    /**
     * Delivers the stored thumbnail of the listener's canvas to the listener.
     *
     * @param listener ThumbnailListener
     */
    protected synchronized void deliverThumbnail(ThumbnailListener listener) {
        getInstance().notifyListener(listener, createThumbnailImage(listener.getCanvas()));
    }

    protected synchronized void enqueueThumbnail(AbstractCanvas canvas) {
        enqueueRequest(canvas, null);
    }

    private synchronized void enqueueRequest(AbstractCanvas canvas, ThumbnailListener listener) {
        // The request joins the running queue; a new worker thread is started when there is no
        // queue or the last one has finished and refuses it.
        if (queue == null || !queue.addRequest(canvas, listener)) {
            queue = new ThumbnailQueue();
            queue.addRequest(canvas, listener);
            Thread thread = new Thread(queue);
            thread.start();
        }

    }

    /**
     * Notifies a thumbnail to the listener.
     *
     * @param listener The listener to be notified.
     */
    protected void notifyListener(ThumbnailListener listener, ImageData image) {
        listener.notifyThumbnailGenerated(image);
    }

    /**
     * Method invoked when the rendering of a screen is finished.
     *
     * @param canvas The screen which rendering has finished.
     * @param image  The screen render.
     */
    protected void onThumbnailReady(AbstractCanvas canvas, ImageData image) {
        // Reached on the UI thread through ThumbnailDeliveryTask.
        if (thumbnailListeners.containsKey(canvas)) {
            List<ThumbnailListener> listeners = thumbnailListeners.get(canvas);
            for (ThumbnailListener listener : listeners) {
                listener.notifyThumbnailGenerated(image);
            }
        }

        // The template is drawn under every screen that uses it, so each of its screens is queued
        // again.
        if (canvas instanceof Template) {
            //Requests thumbnails for the screens of the template.
            queueScreens((Template) canvas);
        }
    }

    /**
     * Adds a thumbnail request for all the screens of the given template.
     *
     * @param canvas The template that which screens will be queued.
     */
    @SuppressWarnings("unchecked")
    protected void queueScreens(Template canvas) {
        for (Screen screen : (List<Screen>) (List) canvas.getScreens()) {
            enqueueThumbnail(screen);
        }
    }

    protected ImageData createThumbnailImage(AbstractCanvas canvas) {
        ImageData canvasImage = getInstance().loadThumbnail(canvas);
        ImageData templateImage = null;
        if (canvas instanceof Screen) {
            templateImage = getInstance().loadThumbnail(((Screen) canvas).getTemplate2());
        }
        return new ThumbnailImageDescriptor2(canvas, canvasImage, templateImage).getImageData();
    }

    protected void saveThumbnail(AbstractCanvas canvas, ImageData image, boolean synchronous) {
        // The asynchronous path saves on a new thread and then queues delivery to listeners. The
        // synchronous path saves on the calling thread and queues nothing.
        if (!synchronous) {
            ThumbnailSaveTask task = new ThumbnailSaveTask(canvas, image);
            Thread thread = new Thread(task);
            thread.start();
        } else {
            ImageSaveUtil.saveImage(image, getInstance().getThumbnailPath(canvas));
        }
    }

    /**
     * Return if the canvas has a thumbnail file.
     *
     * @param canvas the canvas to check
     * @return true if canvas has thumbnail; false in otherwise.
     */
    public boolean hasThumbnail(AbstractCanvas canvas) {
        // Only checks that the file exists, so any earlier file counts.
        return new File(getThumbnailPath(canvas)).exists();
    }

    protected ImageData loadThumbnail(AbstractCanvas canvas) {
        return FigureStyleUtil.loadImageData(getThumbnailPath(canvas));
    }

    /**
     * Disposes the manager, stopping all the renderers and clearing the listeners.
     */
    public void dispose() {
        // Stopped renderers cannot be restarted. Later requests create new ones because the map is
        // cleared.
        for (ThumbnailRenderer renderer : thumbnailRenderers.values()) {
            renderer.stop();
        }
        thumbnailRenderers.clear();
        thumbnailListeners.clear();
    }


    protected String getThumbnailPath(AbstractCanvas canvas) {
        // Gives workspace/tmp/<uuid>.png, one file per canvas UUID.
        return getCacheDirectory(canvas.getProject()) + File.separator + canvas.getUuid() + ".png";
    }

    private String getCacheDirectory(EVCProjectModel project) {
        String workspace = ProjectManagerImpl.getInstance().getWorkspace();
        String tmpPath = workspace + File.separator + CACHE_DIR_NAME;
        File f = new File(tmpPath);
        // Created on demand by every path lookup.
        if (!f.exists()) {
            f.mkdirs();
        }
        return tmpPath;
    }
}
