/*
 * File input style with one lazily created shared instance; it counts as an input and has the id
 * "file", the INPUTFILE model type and the INPUTTEXT look-and-feel type.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

public class InputFile extends Style {

    protected static Style instance = null;

    public static Style getInstance() {
        if (instance == null) {
            instance = new InputFile();
        }
        return instance;
    }

    public static Style getStyle() {
        return instance;
    }

    /**
     * Swaps the shared instance that getInstance and getStyle return; passing null makes the next
     * getInstance call create a new InputFile.
     */
    public static void setStyle(Style instance) {
        InputFile.instance = instance;
    }

    @Override
    public String getId() {
        return "file";
    }

    @Override
    public boolean isInput() {
        return true;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INPUTFILE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }
}
