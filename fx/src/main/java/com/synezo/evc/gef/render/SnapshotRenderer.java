package com.synezo.evc.gef.render;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.documentation.CanvasSnapshotSource;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;

import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

/**
 * Draws canvases and canvas elements into images for the exports. An element no viewer shows
 * (such as a copy made for the export) is drawn by a part the layout viewer's part factory
 * creates for it; those parts are kept until reset. The exports call from their tasks' thread
 * (ProgressDialogTaskExecutor runs a task on its own): the drawing is done on the JavaFX thread.
 */
public class SnapshotRenderer {

    private final List<IContentPart<? extends Node>> renderParts = new ArrayList<>();

    /**
     * The element drawn with the parameters into the image (a new one when null); null when no
     * part can draw it.
     */
    public Image snapshot(Object element, WritableImage image, SnapshotParameters parameters) {
        return ThreadUtils.callOnFxThread(() -> {
            Image result = EditorContext.getInstance().snapshot(element, image, parameters);
            if (result != null || GefContext.getRootViewer() == null) {
                return result;
            }
            IContentPartFactory factory = GefContext.getRootViewer().getAdapter(IContentPartFactory.class);
            IContentPart<? extends Node> part = factory == null ? null : factory.createContentPart(element, Collections.emptyMap());
            if (part == null) {
                return null;
            }
            part.setContent(element);
            part.refreshVisual();
            renderParts.add(part);
            return part.getVisual() == null ? null : part.getVisual().snapshot(parameters, image);
        });
    }

    /** The canvas as its viewer draws it, at the options' scale, cut to the canvas's size. */
    public Image snapshot(AbstractCanvas canvas, RenderOptions options) {
        return ThreadUtils.callOnFxThread(() -> {
            CanvasSnapshotSource source = new CanvasSnapshotSource(canvas);
            LayoutViewer viewer = GefContext.getRootViewer();
            if (source.getVisual(canvas) != null || viewer == null) {
                return EditorContext.getInstance().snapshotCanvas(canvas, source, false, options);
            }
            // a canvas no viewer shows (the other screens of an export) is drawn by the layout viewer for its image,
            // which then shows its own canvas again
            AbstractCanvas shown = viewer.getCanvasModel().getCanvas();
            GefContext.setViewerCanvas(viewer, canvas);
            try {
                return EditorContext.getInstance().snapshotCanvas(canvas, source, false, options);
            } finally {
                GefContext.setViewerCanvas(viewer, shown);
            }
        });
    }

    /** The part of the bounds the element's drawing covers (the bounds when nothing is drawn). */
    public Rectangle2D trimBounds(Object element, SnapshotParameters parameters, Rectangle2D bounds) {
        return ThreadUtils.callOnFxThread(() -> EditorContext.getInstance().computeTrimmedBounds(element, parameters, bounds));
    }

    /** Disposes of the parts created for the elements no viewer shows. */
    public void reset() {
        ThreadUtils.callOnFxThread(() -> {
            renderParts.forEach(IContentPart::dispose);
            renderParts.clear();
            return null;
        });
    }
}
