/*
 * Combined date-and-time input style, held as one shared instance, that reports the id "datetime",
 * the INPUTDATETIME model type and the INPUTTEXT look-and-feel type, with the DATETIME entry of
 * InputDateType as its default format.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.InputDateType;

public class InputDateTime extends AbstractInputDateTime {

    protected static Style instance = null;

    public static Style getInstance() {
        if (instance == null) {
            instance = new InputDateTime();
        }
        return instance;
    }

    public static Style getStyle() {
        return instance;
    }

    public static void setStyle(Style instance) {
        InputDateTime.instance = instance;
    }

    @Override
    public String getId() {
        return "datetime";
    }

    @Override
    public boolean isInput() {
        return true;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INPUTDATETIME;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }

    /**
     * Sets the name shown for this style to "date & time"; among the styles here only this one
     * overrides getLocaleName, and the others keep the one from Style.
     */
    @Override
    public String getLocaleName() {
        return "date & time";
    }

	@Override
	public String getDefaultDateTimeFormat() {
		return InputDateType.DATETIME.getDefaultFormat();
	}
}
