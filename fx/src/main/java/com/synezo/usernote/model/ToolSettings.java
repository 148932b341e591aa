/*
 * Holds a test tool type with a label and a description as plain mutable fields; nothing is
 * checked, so each of the three stays null until its setter is called.
 */
package com.synezo.usernote.model;

import com.synezo.server.model.prototype.TestToolType;

public class ToolSettings {

    private TestToolType toolType;
    private String label;
    private String description;

    public void setToolType(TestToolType toolType) {
        this.toolType = toolType;
    }

    public TestToolType getToolType() {
        return toolType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
