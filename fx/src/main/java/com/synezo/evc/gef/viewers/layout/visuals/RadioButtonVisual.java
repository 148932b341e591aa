/*
 * Builds the two state images of a radio button, each a single ellipse drawn in a 16-unit
 * reference space and scaled to the requested size. The normal state is unfilled with a 1-unit
 * black inside stroke, and the other state is white with a 4.5-unit black inside stroke.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.model.Size;

import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.StrokeType;
import javafx.scene.transform.Scale;

public class RadioButtonVisual extends StatefulImageVisual {
    @Override
    protected List<Node> createNormalNodes(Size size) {
        final double REFERENCE_SIZE = 16;
        // Radii of 8 give a 16-unit circle centred on the origin, which is then scaled by size/16
        // on each axis; for example, a 32x16 size gives radii of 16 and 8.
        Ellipse e = new Ellipse(.5 * REFERENCE_SIZE, .5 * REFERENCE_SIZE);

        e.setFill(null);
        e.setStroke(Color.BLACK);
        e.setStrokeWidth(1.0);
        e.setStrokeType(StrokeType.INSIDE);
        e.getTransforms().add(new Scale(size.width / REFERENCE_SIZE, size.height / REFERENCE_SIZE));

        return Arrays.asList(e);
    }

    @Override
    protected List<Node> createFallbackNodes(Size size) {
        final double REFERENCE_SIZE = 16;
        Ellipse e = new Ellipse(.5 * REFERENCE_SIZE, .5 * REFERENCE_SIZE);

        e.setFill(Color.WHITE);
        e.setStroke(Color.BLACK);
        e.setStrokeType(StrokeType.INSIDE);
        e.setStrokeWidth(4.5);

        e.getTransforms().add(new Scale(size.width / REFERENCE_SIZE, size.height / REFERENCE_SIZE));
        return Arrays.asList(e);
    }
}
