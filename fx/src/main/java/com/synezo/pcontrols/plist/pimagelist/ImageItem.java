/*
 * A labelled item carrying a style class name for its icon and an optional description. The
 * one-argument constructor sets an empty style class, which ImageListCell treats as no icon style.
 */
package com.synezo.pcontrols.plist.pimagelist;

import com.synezo.pcontrols.plist.LabeledItem;

public class ImageItem extends LabeledItem {

    private String styleClass;
    private String description;

    public ImageItem(String text, String icon) {
        super(text);
        this.styleClass = icon;
    }

    public ImageItem(String text) {
        super(text);
        this.styleClass = "";
    }


    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
