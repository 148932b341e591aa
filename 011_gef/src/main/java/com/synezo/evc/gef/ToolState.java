package com.synezo.evc.gef;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.model.actions.AbstractCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.Image;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The editor's state shared by its viewers: which viewers are the editing ones, and the rendered
 * image of each canvas with the listeners told when it changes.
 */
public class ToolState {

    /**
     * Told the new image of the canvas it listens to.
     */
    public interface ImageLoadListener {
        void imageLoaded(Image image);
    }

    private final Map<AbstractCanvas, Image> images = new HashMap<>();
    private final Map<AbstractCanvas, List<ImageLoadListener>> imageListeners = new HashMap<>();

    /**
     * The layout viewer that edits the active canvas.
     */
    public boolean isMainViewer(IViewer viewer) {
        return viewer != null && viewer == GefContext.getRootViewer();
    }

    /**
     * The editing viewers: the layout viewer and the scenario viewer.
     */
    public boolean isAllowedViewer(IViewer viewer) {
        return isMainViewer(viewer)
            || (viewer != null && GefContext.getInstance() != null && viewer == GefContext.getInstance().getScenarioViewer());
    }

    /**
     * Puts the layout viewer back on its default tool, as after a change of canvas.
     */
    public void refresh() {
        IViewer viewer = GefContext.getRootViewer();
        if (viewer != null && viewer.getAdapter(ToolStateModel.class) != null) {
            viewer.getAdapter(ToolStateModel.class).resetToDefault();
        }
    }

    public Image getImage(AbstractCanvas canvas) {
        return images.get(canvas);
    }

    /**
     * Keeps the canvas's rendered image and tells the canvas's listeners.
     */
    public void setImage(AbstractCanvas canvas, Image image) {
        images.put(canvas, image);
        for (ImageLoadListener listener : new ArrayList<>(imageListeners.getOrDefault(canvas, new ArrayList<>()))) {
            listener.imageLoaded(image);
        }
    }

    public void addImageListener(AbstractCanvas canvas, ImageLoadListener listener) {
        imageListeners.computeIfAbsent(canvas, c -> new ArrayList<>()).add(listener);
    }

    public void removeImageListener(AbstractCanvas canvas, ImageLoadListener listener) {
        List<ImageLoadListener> listeners = imageListeners.get(canvas);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
