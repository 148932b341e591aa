/*
 * Describes a requirement field for display: its name, a mandatory flag fixed at construction, and
 * visible and descriptive flags that callers can change.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import java.util.ArrayList;
import java.util.List;

public class RequirementFieldInfo {
    private String name;
    private boolean visible;
    private boolean mandatory;
    private boolean descriptive;

    public RequirementFieldInfo(String att, boolean mandatory) {
        this.visible = true;
        this.descriptive = false;
        this.name = att;
        this.mandatory = mandatory;
        // The field is marked descriptive only when its name equals the DESCRIPTION fixed field's
        // name at construction; a later setName does not update the flag.
        List<String> descs = new ArrayList<>();
        descs.add(RequirementsManagerModel.RequirementFixField.DESCRIPTION.getName());
        if (descs.contains(att)) descriptive = true;
    }



    public String getName() {
        return name;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isVisible() {
        return visible;
    }
    public boolean isDescriptive() {
        return descriptive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDescriptive(boolean descriptive){
        this.descriptive = descriptive;
    }
}
