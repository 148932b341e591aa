/*
 * Time input style with one lazily created shared instance; it counts as an input and has the id
 * "time", the INPUTTIME model type, the INPUTTEXT look-and-feel type and the default format of the
 * TIME entry in InputDateType.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.InputDateType;

public class InputTime extends AbstractInputDateTime {

    protected static Style instance = null;

    public static Style getInstance() {
        if (instance == null) {
            instance = new InputTime();
        }
        return instance;
    }

    public static Style getStyle() {
        return instance;
    }

    public static void setStyle(Style instance) {
        InputTime.instance = instance;
    }

    @Override
    public String getId() {
        return "time";
    }

    @Override
    public boolean isInput() {
        return true;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INPUTTIME;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }

	/**
	 * Reads the format from InputDateType on each call instead of storing it, so the result always
	 * matches that type's TIME default.
	 */
	@Override
    public String getDefaultDateTimeFormat() {
		return InputDateType.TIME.getDefaultFormat();
	}
}
