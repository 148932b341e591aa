/*
 * A Label whose size is expressed as a style class named after a TagSize constant, starting at
 * MEDIUM.
 */
package com.synezo.pcontrols.ptag;

import javafx.scene.control.Label;

/**
 * Label shown as a tag in one of the {@link TagSize} sizes
 */
public class TagLabel extends Label {

    /*************************************************************************
     * ENUMERATIONS
     **************************************************************************/

    public enum TagSize {

        SMALL, MEDIUM
    }

    /*************************************************************************
     * FIELD MEMBERS
     **************************************************************************/

    public final static String ID = "PTag";
    private TagSize size;

    /*************************************************************************
     * CONSTRUCTOR
     **************************************************************************/

    public TagLabel() {
        super();
        reset();
    }

    /*************************************************************************
     * ACCESSOR METHODS
     * *************************************************************************/

    public void reset() {
        setSize(TagSize.MEDIUM);
    }

    public void setSize(TagSize size) {
        this.size = size;
        // Removing both size names before adding the new one makes repeated calls switch the class
        // rather than stack it: MEDIUM then SMALL leaves only SMALL. A null size throws
        // NullPointerException at size.name().
        for (TagSize s : TagSize.values()) {
            getStyleClass().remove(s.name());
        }
        getStyleClass().add(size.name());
    }
}
