/*
 * Shows a category group as plain text items, each a Text in an HBox stretched to the container
 * width. Selection paints the item's background and fill with the given paints, and setAlignment2
 * moves the text inside its item.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public class TextCategoryGroupVisual extends AbstractCategoryGroupVisual {

    /**
     * Item holding a single text in an HBox
     */
    private class TextItem extends HBox implements LabeledItem {
        Text text;
        int index;

        /**
         * Starts top-left with left-aligned text; setAlignment2 can change the HBox alignment
         * later.
         */
        public TextItem(String content, int code) {
            text = new Text(content);
            text.setTextAlignment(TextAlignment.LEFT);
            this.index = code;
            setAlignment(Pos.TOP_LEFT);
            getChildren().addAll(text);
        }

        public Text getTextNode() {
            return text;
        }

        /**
         * Aligns lines within a multi-line Text, while the HBox alignment places the whole Text in
         * the item.
         */
        public void setTextAlignment(TextAlignment alignment) {
            text.setTextAlignment(alignment);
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

    @Override
    protected Node createItem(String label, int code) {
        TextItem textItem = new TextItem(label, code);
        // Each item spans the container width so that setAlignment2 has room to move the text.
        // Orientation is not taken into account.
        textItem.minWidthProperty().bind(innerPane.widthProperty());
        // Starts transparent; applySelectionPaint replaces the background with the given color.
        setBackgroundPaint(textItem, Color.TRANSPARENT);
        textItem.setTextAlignment(TextAlignment.LEFT);
        return textItem;
    }

    @Override
    public void setAlignment2(TextAlignment textAlignment) {
        // Stores nothing, so unlike the image variant it leaves setPosition unaffected; LEFT and
        // JUSTIFY both give CENTER_LEFT.
        for (Node node : grid.getChildren()) {
            Pos alignment = Pos.CENTER_LEFT;
            if (node instanceof TextItem) {
                if (textAlignment.equals(TextAlignment.CENTER))
                    alignment = Pos.CENTER;
                else if (textAlignment.equals(TextAlignment.RIGHT))
                    alignment = Pos.CENTER_RIGHT;
                ((TextItem) node).setAlignment(alignment);
            }
        }
    }

    @Override
    protected Text getTextNode(Node n) {
        // Casts without a check, so every node passed in must be a TextItem.
        return ((TextItem) n).getTextNode();
    }

    @Override
    protected void applySelectionPaint(Region r, Paint color, Paint stroke) {
        setBackgroundPaint(r, color);
        setRegionFill(r, stroke);
    }

    @Override
    public void setInteractive(boolean interactive) {
    }

    /**
     * The empty body keeps the base version from running through this class.
     */
    @Override
    public void setOrientation(CategoryGroupOrientation orientation) {
    }

    /**
     * Casts every grid child to TextItem; items created afterwards keep their default padding.
     */
    public void setItemPadding(int top, int right, int bottom, int left) {
        for (Node node : grid.getChildren()) {
            ((TextItem) node).setPadding(new Insets((double) top, (double) right, (double) bottom, (double) left));
        }
    }
}
