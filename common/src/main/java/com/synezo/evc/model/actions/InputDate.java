/*
 * Date, time or date-time input whose kind is held in dateType, which starts as DATE. Each mapping
 * method switches on that kind to pick the model component type, attribute type, API input type or
 * default format, and DATE also covers the default branch. getFormat prefers a non-empty custom
 * format and otherwise falls back to the kind's default. getApiDateFormatter returns that same
 * result.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IDateInput;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.siteXmlDef.model.ModelElement;

public class InputDate extends InputBase implements IDateInput {
    /**
     * Must not be null, because each switch below throws NullPointerException on a null enum.
     */
    private InputDateType dateType;
    /**
     * Optional custom format; null or empty means the date type's default format applies.
     */
    private String dateFormat;

    public InputDate() {
        this((ComponentContainer) null);
    }

    public InputDate(ComponentContainer parent) {
        super(parent);
        this.dateType = InputDateType.DATE;
    }

    public void setDateType(InputDateType dateType) {
        this.dateType = dateType;
    }

    public InputDateType getDateType() {
        return dateType;
    }

    public String getDefaultName() {
        return "Date";
    }

    public String getMessageKey() {
        return "attributeData";
    }

    /**
     * Builds a new date input under the given parent. copyTo then copies all fields, including the
     * date type and the custom format.
     */
    public InputDate copy(ComponentContainer parent) {
        InputDate ret = new InputDate(parent);
        this.copyTo(ret);
        return ret;
    }

    public IModelComponent.ModelComponentType getModelComponentType() {
        IModelComponent.ModelComponentType modelComponentType = null;
        switch (getDateType()) {
            case TIME:
                modelComponentType = IModelComponent.ModelComponentType.INPUTTIME;
                break;
            case DATETIME:
                modelComponentType = IModelComponent.ModelComponentType.INPUTDATETIME;
                break;
            case DATE:
            default:
                modelComponentType = IModelComponent.ModelComponentType.INPUTDATE;
                break;
        }
        return modelComponentType;
    }

    public String getDateTypeId() {
        return getDateType().getId();
    }

    public String getDefaultFormat() {
        String defaultFormat = null;
        switch (getDateType()) {
            case TIME:
                defaultFormat = InputDateType.TIME.defaultFormat;
                break;
            case DATETIME:
                defaultFormat = InputDateType.DATETIME.defaultFormat;
                break;
            case DATE:
            default:
                defaultFormat = InputDateType.DATE.defaultFormat;
                break;
        }
        return defaultFormat;
    }

    public String getFormat() {
        // Example: with dateType TIME and dateFormat "", the result is
        // InputDateType.TIME.defaultFormat. Any non-empty format wins whatever the type.
        if (this.dateFormat != null && !this.dateFormat.isEmpty()) return this.dateFormat;
        return getDefaultFormat();
    }
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public ObjectAttributeType getAttributeType() {
        // The DATE case and the default branch both map to DATE.
        ObjectAttributeType attributeType = null;
        switch (getDateType()) {
            case TIME:
                attributeType = ObjectAttributeType.TIME;
                break;
            case DATETIME:
                attributeType = ObjectAttributeType.DATE_TIME;
                break;
            case DATE:
                attributeType = ObjectAttributeType.DATE;
                break;
            default:
                attributeType = ObjectAttributeType.DATE;
                break;
        }
        return attributeType;
    }

    public IInput.ApiInputType getApiInputType() {
        IInput.ApiInputType inputType = null;
        switch (getDateType()) {
            case TIME:
                inputType = IInput.ApiInputType.TIME;
                break;
            case DATETIME:
                inputType = IInput.ApiInputType.DATETIME;
                break;
            case DATE:
            default:
                inputType = IInput.ApiInputType.DATE;
                break;
        }
        return inputType;
    }

    public String getApiDateFormatter() {
        return getFormat();
    }

    /**
     * Non-InputDate targets get only the base fields. The custom format is copied as is, so an
     * unset format on the source still follows the date type on the target.
     */
    public void copyTo(ModelElement element) {
        super.copyTo(element);
        if(element instanceof InputDate){
            ((InputDate) element).setDateType(this.getDateType());
            ((InputDate) element).setDateFormat(this.dateFormat);
        }
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer container) {
        // Both cloneForParent and createModel return a full copy under the given container.
        return this.copy(container);
    }

    public ActionComponent createModel(ComponentContainer container) {
        return copy(container);
    }
}
