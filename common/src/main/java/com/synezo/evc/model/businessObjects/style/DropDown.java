/*
 * Drop-down style with one shared instance, reporting the id "dropdown", the DROPDOWN model type
 * and the INPUTTEXT look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class DropDown extends Style {

    protected static Style instance = null;

    /**
     * Builds the instance lazily on first use; from then on, any Style passed to setStyle, not
     * only a DropDown, is what this returns.
     */
    public static Style getInstance() {
        if (instance == null) {
            instance = new DropDown();
        }
        return instance;
    }

    public static Style getStyle() {
        return instance;
    }

    public static void setStyle(Style instance) {
        DropDown.instance = instance;
    }

    @Override
    public String getId() {
        return "dropdown";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.DROPDOWN;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }
}
