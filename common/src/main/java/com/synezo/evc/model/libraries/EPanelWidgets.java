/*
 * Pairs each panel widget kind with a tag name, which toString returns, and a creation-type flag
 * that is true for every constant except USER. hasDialog returns the result of a private check
 * that gives false for each constant.
 */
package com.synezo.evc.model.libraries;

public enum EPanelWidgets {

    USER("user", false),
    FUNCTION("functions", true),
    CONSTANT("constants", true),
    EXECUTION_UNIT("executionUnit", true),
    SCREEN("screen", true),
    DECISION("decision", true),
    NOTE("note", true),
    IMAGE_NODE("imageNode", true);

    private String tagName;
    private boolean creationType;
    EPanelWidgets (String tagName, boolean creationType) {
        this.tagName = tagName;
        this.creationType = creationType;
    }

    public String toString() {
        return tagName;
    }

    public boolean getCreationType() {return creationType;}

    private boolean checkAllSuperClasses(){
        return false;
    }

    public boolean hasDialog(){
        return checkAllSuperClasses();
    }
}
