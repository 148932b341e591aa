/*
 * Shows a scenario frame outline as a Path and clips the container to a copy of that path each
 * time its elements are set.
 */
package com.synezo.evc.gef.viewers.scenarios.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.ShapeContainer;
import com.synezo.evc.gef.viewers.utils.PathUtils;

import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

import org.eclipse.gef.geometry.planar.Dimension;

/**
 * Visualises a scenario frame shape, as a {@link javafx.scene.shape.Path} figure.
 *
 */
public class ScenarioPathVisual extends ShapeContainer<Path> {

    @Override
    protected Path createShape() {
        return new Path();
    }

    @Override
    protected Path copyShape(Path path) {
        Path p;
        // An empty path yields null in place of a clip shape; otherwise the copy has its own
        // elements, and its fill only gives the clip an interior.
        if (path.getElements().isEmpty()) {
            p = null;
        } else {
            p = new Path();
            p.getElements().addAll(PathUtils.copyPathElements(path.getElements()));
            p.setFill(Color.RED);
            p.setStrokeWidth(0d);
        }
        return p;
    }

    /**
     * Left empty: size changes do not alter the path, which changes only through setShapeElements.
     */
    @Override
    protected void updateShape(Dimension size) {
    }

    public void setShapeElements(List<PathElement> elements) {
        getShapeNode().getElements().clear();
        getShapeNode().getElements().setAll(elements);
        this.setClipShape(copyShape(getShapeNode()));
    }

}
