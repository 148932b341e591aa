package com.synezo.evc.gef.render;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.documentation.CanvasSnapshotSource;
import com.synezo.evc.model.actions.AbstractCanvas;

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
 * creates for it; those parts are kept until reset.
 */
public class SnapshotRenderer {

    private final List<IContentPart<? extends Node>> renderParts = new ArrayList<>();

    /**
     * The element drawn with the parameters into the image (a new one when null); null when no
     * part can draw it.
     */
    public Image snapshot(Object element, WritableImage image, SnapshotParameters parameters) {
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
    }

    /** The canvas as its viewer draws it, at the options' scale. */
    public Image snapshot(AbstractCanvas canvas, RenderOptions options) {
        return EditorContext.getInstance().snapshotCanvas(canvas, new CanvasSnapshotSource(canvas), true, options);
    }

    /** The part of the bounds the element's drawing covers (the bounds when nothing is drawn). */
    public Rectangle2D trimBounds(Object element, SnapshotParameters parameters, Rectangle2D bounds) {
        return EditorContext.getInstance().computeTrimmedBounds(element, parameters, bounds);
    }

    /** Disposes of the parts created for the elements no viewer shows. */
    public void reset() {
        for (IContentPart<? extends Node> part : renderParts) {
            part.dispose();
        }
        renderParts.clear();
    }
}
