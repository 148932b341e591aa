/*
 * Holds a requirement field definition: its name, a locked flag fixed at construction, and a
 * visibility flag that starts true and can be toggled.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

public class RequirementField {
    private String name;
    private boolean visible;
    private boolean locked;

    public RequirementField(String att, boolean locked) {
        this.visible = true;
        this.name = att;
        this.locked = locked;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
