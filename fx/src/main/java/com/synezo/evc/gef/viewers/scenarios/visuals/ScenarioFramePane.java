/*
 * Draws a white pane holding, from back to front, a preview image, an outline path and a group of
 * extra nodes, and clips everything to the outline's shape. Callers set the outline elements, the
 * image and its placement, and the content nodes with their scale; each setter replaces what the
 * previous call set.
 */
package com.synezo.evc.gef.viewers.scenarios.visuals;

import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.Size;
import com.synezo.util.Pair;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.StrokeType;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;

/**
 * Visual representation of a scenario frame. The frame has a white background and a black outline.
 * This visual allows drawing a preview image and any other content inside the frame.
 *
 */
public class ScenarioFramePane extends Pane {

    private Path outline;

    private ImageView imageView;

    private Group contentGroup;

    public ScenarioFramePane() {
        super();
        outline = new Path();
        outline.setStrokeType(StrokeType.INSIDE);
        outline.setStroke(Color.BLACK);
        outline.setStrokeWidth(1);
        imageView = new ImageView();
        contentGroup = new Group();
        setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
        // Child order sets paint order: the image is painted first, the outline over it and the
        // content group on top.
        getChildren().addAll(imageView, outline, contentGroup);
    }

    public void setOutlineElements(List<PathElement> elements) {
        outline.getElements().setAll(elements);
        // An empty outline removes the clip, so the whole pane stays visible.
        if (elements.isEmpty()) {
            setClip(null);
        } else {
            Path clip = new Path();
            // The clip gets copies of the elements so it shares no element objects with the drawn
            // outline; its red fill is never shown, since a clip lends only its shape, and zero
            // stroke keeps the clip to the path's interior.
            clip.getElements().addAll(PathUtils.copyPathElements(elements));
            clip.setFill(Color.RED);
            clip.setStrokeWidth(0d);
            setClip(clip);
        }
    }

    public void setPreviewImage(Image image, Size fullSize) {
        imageView.setImage(image);
        // Calculate image cut
        if (image != null) {
            // The viewport shows only the image's top-left region of fullSize; with a null image
            // the previous viewport is left in place.
            Rectangle2D cut = new Rectangle2D(0, 0, fullSize.width, fullSize.height);
            imageView.setViewport(cut);
        }
    }

    public void layoutPreviewImage(Size size, Pair<Size, Size> origin, Transform imageTransform) {
        imageView.setFitWidth(size.width);
        // Fitting the width with the ratio preserved lets the height follow the viewport's aspect
        // ratio; origin.first holds the x offset in its width and the y offset in its height.
        imageView.setPreserveRatio(true);
        imageView.setLayoutX(origin.first.width);
        imageView.setLayoutY(origin.first.height);
        if (imageTransform == null) {
            imageView.getTransforms().clear();
        } else {
            imageView.getTransforms().setAll(Arrays.asList(imageTransform));
        }
    }

    public void setContentNodes(List<Node> nodes) {
        contentGroup.getChildren().clear();
        contentGroup.getChildren().addAll(nodes);
    }

    public void scaleContent(double xScale, double yScale) {
        contentGroup.getTransforms().clear();
        // Clearing first keeps repeated calls from compounding scales.
        contentGroup.getTransforms().add(new Scale(xScale, yScale));
    }

}
