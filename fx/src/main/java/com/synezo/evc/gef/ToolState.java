package com.synezo.evc.gef;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.transform.Transform;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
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
     * The picture of an element as the given viewer draws it, scaled down to fit a square of the
     * given size (kept in proportion when asked); null while the viewer shows no part for it.
     */
    public Image getImage(IViewer viewer, ModelElement element, Object property, int size, boolean keepRatio) {
        IContentPart<? extends Node> part = viewer == null ? null : viewer.getContentPartMap().get(element);
        if (part == null || part.getVisual() == null) {
            return null;
        }
        Bounds bounds = part.getVisual().getLayoutBounds();
        double scaleX = bounds.getWidth() > size ? size / bounds.getWidth() : 1d;
        double scaleY = bounds.getHeight() > size ? size / bounds.getHeight() : 1d;
        if (keepRatio) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        SnapshotParameters parameters = new SnapshotParameters();
        parameters.setTransform(Transform.scale(scaleX, scaleY));
        parameters.setFill(Color.TRANSPARENT);
        return part.getVisual().snapshot(parameters, null);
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
