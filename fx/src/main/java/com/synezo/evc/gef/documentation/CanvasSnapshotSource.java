package com.synezo.evc.gef.documentation;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

import javafx.scene.Node;

/**
 * Takes the images from the viewer that shows the canvas: the layout viewer when its canvas is
 * this one, else the scenario viewer.
 */
public class CanvasSnapshotSource implements SnapshotSource {

    private final AbstractCanvas canvas;

    public CanvasSnapshotSource(AbstractCanvas canvas) {
        this.canvas = canvas;
    }

    public AbstractCanvas getCanvas() {
        return canvas;
    }

    @Override
    public Node getVisual(Object element) {
        LayoutViewer viewer = GefContext.getRootViewer();
        if (viewer == null || viewer.getCanvasModel() == null || viewer.getCanvasModel().getCanvas() != canvas) {
            viewer = GefContext.getInstance() == null ? null : GefContext.getInstance().getScenarioViewer();
        }
        if (viewer == null) {
            return null;
        }
        IContentPart<? extends Node> part = viewer.getContentPartMap().get(element);
        return part == null ? null : part.getVisual();
    }
}
