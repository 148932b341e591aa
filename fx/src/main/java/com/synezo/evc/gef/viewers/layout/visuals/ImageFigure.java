/*
 * Places an image and the container's figure side by side in a centered horizontal box inside the
 * inner pane. It clips the inner pane to this figure's current size. The constructor calls
 * attachFigure, which creates the figure and appends it after the image view. setPrefSize gives
 * the figure the width left after the image and the total insets. setLeftPadding and
 * autosizeContent need that figure to exist.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.shape.Rectangle;

public class ImageFigure extends TopBorderTextContainer {

    private HBox container = new HBox();
    private ImageView imageView;
    private Image image;

    public ImageFigure() {
        container.setAlignment(Pos.CENTER);

        imageView = new ImageView();
        container.getChildren().add(imageView);
        getInnerPane().getChildren().add(container);

        // The clip is rebuilt on each width change, using the preferred height for the other side.
        // The height listener below does the same with the preferred width.
        widthProperty().addListener((val, oldVal, newVal) -> {
            getInnerPane().setClip(new Rectangle(0, 0, newVal.doubleValue(), getPrefHeight()));
        });

        heightProperty().addListener((val, oldVal, newVal) -> {
            getInnerPane().setClip(new Rectangle(0, 0, getPrefWidth(), newVal.doubleValue()));
        });

        attachFigure();
    }

    public void setImage(Image image) {
        this.image = image;
        imageView.setImage(this.image);
    }

    @Override
    public void attachFigure() {
        this.figure = createFigure();
        container.getChildren().add(this.figure);
    }

    @Override
    public void setPrefSize(double width, double height) {
        setPrefWidth(width);
        setPrefHeight(height);

        // Before the figure is attached, or once it has no parent, only this region's own
        // preferred size is stored.
        if (this.figure == null || this.figure.getParent() == null) {
            return;
        }

        Insets insets = getTotalInsets();
        double insetsWidth = insets.getLeft() + insets.getRight();
        double insetsHeight = insets.getTop() + insets.getBottom();
        double imageWidth = (this.image == null) ? 0d : this.image.getWidth();

        // For example, width 300, a 100-wide image and insets of 10 and 10 give the figure 180.
        // Results below zero are clamped to 0.
        this.figure.setPrefSize(Math.max(0d, width - imageWidth - insetsWidth),
                Math.max(0d, height - insetsHeight));
    }

    public void setLeftPadding(double leftSpace) {
        this.figure.getArea().setPadding(new Insets(0d, 0d, 0d, leftSpace));
    }

    public double getImageWidth() {
        return (this.image != null) ? this.image.getWidth() : 0d;
    }

    /**
     * Only the figure's area is autosized, to its own preferred size.
     */
    public void autosizeContent(double width, double height) {
        this.figure.getArea().autosize();
    }

}
