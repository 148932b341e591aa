/*
 * Check-box style kept as one shared instance, created on demand or replaced through setStyle,
 * that reports the id "checkbox", the CHECKBOX model component type and the INPUTTEXT
 * look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class AbstractBooleanStyle extends Style {

    protected static Style instance = null;

    public static final int PADDING = 19;

    public static final int MARGIN = 13;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards,
     * unless setStyle has put another in its place.
     */
    public static Style getInstance() {
        if (instance == null) {
            instance = new AbstractBooleanStyle();
        }
        return instance;
    }

    public static Style getStyle() {
        return instance;
    }

    public static void setStyle(Style instance) {
        AbstractBooleanStyle.instance = instance;
    }

    @Override
    public String getId() {
        return "checkbox";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CHECKBOX;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }
}
