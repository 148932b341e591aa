package com.synezo.pcontrols.ptag;

/**
 * Tag showing the name of the component an item (a comment) relates to.
 */
public class ComponentSelector extends TagLabel {

    public final static String ID = "PComponentSelector";

    public ComponentSelector() {
        super();
        getStyleClass().add(ID);
    }
}
