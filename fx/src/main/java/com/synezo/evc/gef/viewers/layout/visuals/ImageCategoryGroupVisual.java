/*
 * Shows a category group as items that each pair an image control, supplied by subclasses through
 * createControl, with a label text. Images, item size and the interactive flag live in fields that
 * are read when createItem builds an item; reset pushes the current size and images onto existing
 * items. applySelectionPaint ignores the paints and switches the item's control to its true state.
 * setAlignment2 records a horizontal alignment that setPosition later combines with a vertical
 * position, so setAlignment2 has to run first.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.model.Size;

import javafx.beans.binding.Bindings;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.eclipse.gef.geometry.planar.Dimension;

/**
 * Base class of visual representation for the image category groups.
 */
public abstract class ImageCategoryGroupVisual extends AbstractCategoryGroupVisual {
    /**
     * True and false images handed to each control at creation and again in reset.
     */
    Image firstImage;
    Image secondImage;
    /**
     * Null until setSize runs; getItemSize then reports 0 by 0.
     */
    Dimension size;
    /**
     * Read only when an item is built, through setDimmed, so changing it does not touch existing
     * items.
     */
    boolean enabled;
    /**
     * Written by setAlignment2 and read by setPosition; null until setAlignment2 runs.
     */
    HPos horizontalAlignment;

    /**
     * Item made of an image control followed by a text.
     */
    private class ImageItem extends HBox implements LabeledItem {
        Text text;
        StatefulImageVisual control;
        int index;

        /**
         * Fixes the control's min, pref and max size to the same value so layout cannot stretch or
         * shrink it, and starts it in the false state.
         */
        public ImageItem(String content, Dimension size, int code) {
            this.index = code;
            this.control = createControl();
            control.setTrueImage(firstImage);
            control.setFalseImage(secondImage);
            control.setState(false, new Size(size.width, size.height));
            control.setMaxSize(size.width, size.height);
            control.setPrefSize(size.width, size.height);
            control.setMinSize(size.width, size.height);
            control.setDimmed(enabled);

            this.text = new Text(content);
            this.text.setTextAlignment(TextAlignment.LEFT);
            this.setSpacing(5);
            setAlignment(Pos.TOP_LEFT);

            getChildren().addAll(control, text);
        }

        public Text getTextNode() {
            return text;
        }

        public StatefulImageVisual getControl() {
            return control;
        }

        @Override
        public String getLabel() {
            return text.getText();
        }

        @Override
        public int getCode() {
            return index;
        }
    }

    /**
     * Creates the image control shown in each item.
     *
     * @return StatefulImageVisual
     */
    protected abstract StatefulImageVisual createControl();

    /**
     * Existing items only pick up a new size through reset.
     */
    public void setSize(Dimension size) {
        this.size = size;
    }

    /**
     * Never returns null, so callers read width and height directly.
     */
    public Dimension getItemSize() {
        if (size != null) {
            return size;
        }
        return new Dimension(0, 0);
    }

    @Override
    protected void bindSize(ScrollPane scrollPane) {
        // Each binding recomputes when the viewport bounds change; a 300 by 120 viewport gives the
        // grid a minimum of 300 by 120.
        this.grid.minWidthProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds()
                .getWidth(), scrollPane.viewportBoundsProperty()));
        this.grid.minHeightProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds()
                .getHeight(), scrollPane.viewportBoundsProperty()));
    }

    @Override
    protected Node createItem(String label, int code) {
        Dimension itemSize = getItemSize();
        ImageItem imageItem = new ImageItem(label, itemSize, code);
        // In vertical orientation each item spans the container width, so the alignment set in
        // setAlignment2 has the full width to work in.
        if (orientation.equals(CategoryGroupOrientation.VERTICAL)) {
            imageItem.minWidthProperty().bind(innerPane.widthProperty());
        }
        return imageItem;
    }

    @Override
    public void setAlignment2(TextAlignment textAlignment) {
        // Starts from LEFT, so JUSTIFY and LEFT both map to LEFT.
        horizontalAlignment = HPos.LEFT;
        if (textAlignment.equals(TextAlignment.CENTER)) {
            horizontalAlignment = HPos.CENTER;
        } else if (textAlignment.equals(TextAlignment.RIGHT))
            horizontalAlignment = HPos.RIGHT;
        // Only ImageItem children are realigned, each to CENTER_LEFT, CENTER or CENTER_RIGHT.
        for (Node node : grid.getChildren()) {
            Pos alignment = Pos.CENTER_LEFT;
            if (node instanceof ImageItem) {
                if (textAlignment.equals(TextAlignment.CENTER))
                    alignment = Pos.CENTER;
                else if (textAlignment.equals(TextAlignment.RIGHT))
                    alignment = Pos.CENTER_RIGHT;
                ((ImageItem) node).setAlignment(alignment);
            }
        }
    }

    /**
     * Combines the vertical part of the given position with the current horizontal alignment.
     */
    @Override
    public void setPosition(Pos position) {
        Pos calculatedPos = null;

        // Only CENTER_LEFT and BOTTOM_LEFT are recognised; any other position counts as TOP and
        // its horizontal part is dropped. Example: horizontalAlignment RIGHT with CENTER_LEFT
        // gives CENTER_RIGHT.
        VPos vpos = VPos.TOP;
        if (position.equals(Pos.CENTER_LEFT))
            vpos = VPos.CENTER;
        else if (position.equals(Pos.BOTTOM_LEFT))
            vpos = VPos.BOTTOM;

        if (horizontalAlignment == HPos.LEFT) {
            if (vpos == VPos.TOP)
                calculatedPos = Pos.TOP_LEFT;
            else if (vpos == VPos.CENTER)
                calculatedPos = Pos.CENTER_LEFT;
            else if (vpos == VPos.BOTTOM)
                calculatedPos = Pos.BOTTOM_LEFT;
        } else if (horizontalAlignment == HPos.CENTER) {
            if (vpos == VPos.TOP)
                calculatedPos = Pos.TOP_CENTER;
            else if (vpos == VPos.CENTER)
                calculatedPos = Pos.CENTER;
            else if (vpos == VPos.BOTTOM)
                calculatedPos = Pos.BOTTOM_CENTER;
        } else if (horizontalAlignment == HPos.RIGHT) {
            if (vpos == VPos.TOP)
                calculatedPos = Pos.TOP_RIGHT;
            else if (vpos == VPos.CENTER)
                calculatedPos = Pos.CENTER_RIGHT;
            else if (vpos == VPos.BOTTOM)
                calculatedPos = Pos.BOTTOM_RIGHT;
        }
        // If setAlignment2 has never run, horizontalAlignment is null and null is passed on
        // here.
        super.setPosition(calculatedPos);

    }

    /**
     * Casts without a check, so every node passed in must be an ImageItem.
     */
    @Override
    protected Text getTextNode(Node node) {
        return ((ImageItem) node).getTextNode();
    }

    @Override
    protected void applySelectionPaint(Region r, Paint color, Paint stroke) {
        ((ImageItem) r).getControl().setState(true, new Size(getItemSize().width, getItemSize().height));
    }

    public void setFirstImage(Image firstImage) {
        this.firstImage = firstImage;
    }

    public void setSecondImage(Image secondImage) {
        this.secondImage = secondImage;
    }

    /**
     * Only stored; it reaches controls through setDimmed when later items are created.
     */
    @Override
    public void setInteractive(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Casts every grid child to ImageItem, unlike setAlignment2 and reset, which skip other nodes;
     * items created afterwards get no padding.
     */
    public void setItemPadding(int top, int right, int bottom, int left) {
        for (Node node : grid.getChildren()) {
            ((ImageItem) node).setPadding(new Insets((double) top, (double) right, (double) bottom, (double) left));
        }
    }

    /**
     * Reset the size, images and state for each of the items
     */
    @Override
    public void reset() {
        // For every ImageItem, reapplies the current size and both images, then passes the
        // control's isFallbackMode value as the state to applyState.
        for (Node node : grid.getChildren()) {
            if (node instanceof ImageItem) {
                StatefulImageVisual control = ((ImageItem) node).control;
                control.setMaxSize(getItemSize().width, getItemSize().height);
                control.setPrefSize(getItemSize().width, getItemSize().height);
                control.setMinSize(getItemSize().width, getItemSize().height);
                control.setTrueImage(firstImage);
                control.setFalseImage(secondImage);
                control.applyState(((ImageItem) node).control.isFallbackMode(), new Size(getItemSize().width, getItemSize().height));
            }
        }
    }

    /**
     * Autosizes each ImageItem so getWidth and getHeight are current, then keeps the largest width
     * and height separately; items of 40 by 20 and 30 by 25 give 40 by 25.
     */
    public Size measureItems() {
        Size max = new Size();
        for (Node node : grid.getChildren()) {
            if (node instanceof ImageItem) {
                ((ImageItem) node).autosize();
                if (((ImageItem) node).getWidth() > max.width)
                    max.width = ((ImageItem) node).getWidth();
                if (((ImageItem) node).getHeight() > max.height)
                    max.height = ((ImageItem) node).getHeight();
            }
        }
        return max;
    }

}
