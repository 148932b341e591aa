/*
 * Date input style: a shared, lazily created instance that counts as an input and reports the id
 * "date", the INPUTDATE model type and the INPUTTEXT look-and-feel type, taking its default format
 * from the DATE entry of InputDateType.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.InputDateType;

public class InputDate extends AbstractInputDateTime {

    protected static Style instance = null;

    public static Style getInstance() {
        if (instance == null) {
            instance = new InputDate();
        }
        return instance;
    }

    public static Style getStyle() {
        return instance;
    }

    public static void setStyle(Style instance) {
        InputDate.instance = instance;
    }

    @Override
    public String getId() {
        return "date";
    }

    /**
     * Reports true, which places date fields among the input styles; the check-box, check-box list
     * and drop-down styles leave this method to Style.
     */
    @Override
    public boolean isInput() {
        return true;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INPUTDATE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }

	@Override
	public String getDefaultDateTimeFormat() {
		return InputDateType.DATE.getDefaultFormat();
	}
}
