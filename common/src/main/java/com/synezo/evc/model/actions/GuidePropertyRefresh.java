/*
 * Holds an on/off flag and an integer value as a model element, together with a static
 * property-name string. It has no identity: getId always answers null.
 */
package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The flag is read through isEnabled2 and has no other accessor.
 */
public class GuidePropertyRefresh extends ModelElement {
    public static String refreshGuidePropertyName = "p_refresh_guide_property";
    private boolean enabled;
    private int value;
    
    public GuidePropertyRefresh(boolean enabled, int value) {
        this.enabled = enabled;
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    public void setValue(int value) {
        this.value = value;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled2() {
        return enabled;
    }

    @Override
    public String getId() {
        return null;
    }

}
