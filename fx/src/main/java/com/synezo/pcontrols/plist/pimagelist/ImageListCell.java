/*
 * A list cell that shows an ImageItem's text beside one Region styled with the item's icon class.
 * Cells are reused for different items, so currentStyle remembers the class last added and removes
 * it before the next one is applied. The "notext" style class marks items with null or empty text.
 */
package com.synezo.pcontrols.plist.pimagelist;

import javafx.scene.control.ListCell;
import javafx.scene.layout.Region;

public class ImageListCell<T extends ImageItem> extends ListCell<T> {

    protected Region iconRegion;
    protected String currentStyle;
    protected static final String REGION_STYLE = "imageListRegion";

    public ImageListCell() {
        super();
        iconRegion = new Region();
        iconRegion.getStyleClass().add(REGION_STYLE);
        currentStyle = "";
        init();
    }

    protected void init() {

    }

    /**
     * Example: a cell that showed an item styled "a" and then gets one styled "b" removes "a" and
     * adds "b". An item with an empty style class leaves the region with only its base class.
     */
    @Override protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        if (!empty) {
            showText(item.getText());
            showGraphic(iconRegion);
            if (!currentStyle.isEmpty())
                iconRegion.getStyleClass().removeAll(currentStyle);
            if (!item.getStyleClass().isEmpty()) {
                iconRegion.getStyleClass().add(item.getStyleClass());
                currentStyle = item.getStyleClass();
            }
            if (item.getText() != null && !item.getText().equals("")) {
                getStyleClass().removeAll("notext");
            } else {
                getStyleClass().add("notext");
            }
        } else {
            setText(null);
            setGraphic(null);
            if (!currentStyle.isEmpty())
                iconRegion.getStyleClass().removeAll(currentStyle);
            currentStyle = "";
        }
    }

    public void refresh(T item, boolean empty) {
        updateItem(item, empty);
    }

    protected void showText(String value) {
        setText(value);
    }

    protected void showGraphic(Region icon) {
        setGraphic(icon);
    }

    public Region getIconRegion() {
        return iconRegion;
    }
}
