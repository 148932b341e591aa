/*
 * Shows an image next to the container's figure and holds a TreeItem whose value is this figure,
 * so figures can be arranged as a JavaFX tree. insertChild adds a child's tree item at an index
 * and expands this item. removeChild and removeChildren drop items whose value matches.
 * setPrefSize gives the figure the width left after the image and insets, and a height the figure
 * computes for that width. detachFigure does nothing, so the figure stays in its box.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TreeImageFigure extends TopBorderTextContainer {

    private TreeItem<TreeImageFigure> treeItem;
    private ImageView imageView;
    private Image image;

    public TreeImageFigure() {
        super();
        // The figure is created directly here and placed in the vertical box, instead of through
        // attachFigure.
        this.figure = createFigure();

        HBox container = new HBox();
        imageView = new ImageView();

        VBox vBox = new VBox();
        vBox.getChildren().add(this.figure);
        // The box's height follows the container's, so CENTER_LEFT centers the figure vertically
        // next to the image.
        vBox.prefHeightProperty().bind(container.prefHeightProperty());
        vBox.setAlignment(Pos.CENTER_LEFT);

        container.getChildren().addAll(imageView, vBox);

        getInnerPane().getChildren().add(container);
        treeItem = new TreeItem<>(this);
    }

    public void insertChild(TreeImageFigure child, int posIndex) {
        TreeItem treeChild = child.getTreeItem();
        // posIndex must be between 0 and the current child count. Inserting a child also expands
        // this item.
        treeItem.getChildren().add(posIndex, treeChild);
        treeItem.setExpanded(true);
    }

    public TreeItem<TreeImageFigure> getTreeItem() {
        return treeItem;
    }

    public boolean isTreeExpanded() {
        return (treeItem != null) ? treeItem.isExpanded() : false;
    }

    public void removeChild(TreeImageFigure child) {
        // Children are matched with equals on the figure held in each tree item.
        for (int i = 0; i < treeItem.getChildren().size(); i++) {
            TreeImageFigure t = treeItem.getChildren().get(i).getValue();

            if (t.equals(child)) {
                treeItem.getChildren().remove(i);
            }
        }
    }

    public void removeChildren(List eps) {
        // Matches are collected first and removed in one call, so the list is not changed while it
        // is being indexed.
        List itemsToRemove = new ArrayList();

        for (int i = 0; i < treeItem.getChildren().size(); i++) {
            if (eps.contains(treeItem.getChildren().get(i).getValue())) {
                itemsToRemove.add(treeItem.getChildren().get(i));
            }
        }

        treeItem.getChildren().removeAll(itemsToRemove);
    }

    @Override
    public void detachFigure() {
        //Do nothing
    }

    public void setImage(Image image) {
        this.image = image;
        imageView.setImage(this.image);
    }

    public double getImageHeight() {
        return (this.image != null) ? this.image.getHeight() : 0d;
    }

    @Override
    public void setPrefSize(double width, double height) {
        setPrefWidth(width);
        setPrefHeight(height);

        if (this.figure == null || this.figure.getParent() == null) {
            return;
        }

        Insets insets = getTotalInsets();
        double insetsWidth = insets.getLeft() + insets.getRight();
        double imageWidth = (this.image == null) ? 0d : this.image.getWidth();
        // For example, width 200, a 32-wide image and insets of 4 and 4 leave 160. The figure then
        // computes its height for that width.
        double prefHeight = figure.computeSize(Math.max(0d, width - imageWidth - insetsWidth), height).getHeight();

        this.figure.setPrefSize(Math.max(0d, width - imageWidth - insetsWidth), prefHeight);
    }

}
