package com.synezo.pcontrols.picon;

import javafx.scene.layout.Region;

/**
 * A simple region with a background that can be sized independently from the background image
 */
public class Icon extends Region {

    private static final String ID = "PIcon"; //$NON-NLS-1$

    private String iconName = null;

    /**
     * Creates a new Icon
     */
    public Icon() {
        super();
        getStyleClass().add(ID);
    }

    /**
     * @param iconName
     *            The CSS class name of the icon to be set as a string.
     */
    public void setIcon(String iconName) {
        // The previous icon class is removed first, so only one icon class applies at a time.
        clearIcon();

        // The name must not be null. It is lowercased here and in clearIcon, so the same class is
        // matched on removal.
        getStyleClass().add(iconName.toLowerCase());
        this.iconName = iconName;
    }

    /**
     * Removes the CSS class of the previous icon
     */
    public void clearIcon() {
        if (iconName != null) {
            getStyleClass().remove(iconName.toLowerCase());
        }
    }

    /**
     * @param w
     *            The width of the image as an int.
     * @param h
     *            The height of the image as an int.
     */
    public void setIconSize(int w, int h) {
        // Equal pref, min and max sizes stop layout from stretching the icon.
        setPrefSize(w, h);
        setMinSize(w, h);
        setMaxSize(w, h);
        // This replaces any inline style. A 16 by 16 icon gets "-fx-background-size: 16px 16px;".
        setStyle("-fx-background-size: " + w + "px " + h + "px;");
    }
}
