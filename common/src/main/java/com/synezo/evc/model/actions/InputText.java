/*
 * Text input whose textType, set to TEXT in initValue, selects the message key, model component
 * type and API input type. Setting the type keeps the style's single-line flag in step. The
 * look-and-feel and style hooks force multi-line again for TEXTAREA. A placeholder string and
 * placeholder colour are kept beside the value and copied along with it.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.siteXmlDef.model.ModelElement;

public class InputText extends InputBase {

    private String placeholder;
    /**
     * Held in a Property, which copyTo copies through copyFrom. The default colour is set here.
     */
    private Property<EVCColor> placeholderColor = new Property<>(new EVCColor(130, 136, 140));
    private InputTextType textType;

    public InputText() {
        this(null);
    }

    public InputText(ComponentContainer parent) {
        super(parent);
        // The placeholder starts empty, not null.
        this.initPlaceholder();
    }

    protected void initValue() {
        super.initValue();
        this.textType = InputTextType.TEXT;
    }

    public void setTextType(InputTextType textType) {
        this.textType = textType;
        // Only TEXTAREA turns single-line off; every other type turns it on, so going from
        // TEXTAREA back to TEXT restores single-line.
        getStyle().getTextStyle().setSingleLine(textType != InputTextType.TEXTAREA);
    }

    public InputTextType getTextType() {
        return this.textType;
    }

    @Override
    public String getMessageKey() {
        String messageKey;
        // Only NUMBER and EMAIL have their own keys; PASSWORD, URL, TEXTAREA and TEXT all share
        // "attributeText".
        switch (textType) {
            case NUMBER:
                messageKey = "attributeNumber";
                break;
            case EMAIL:
                messageKey = "attributeEmail";
                break;
            default:
                messageKey = "attributeText";
                break;
        }
        return messageKey;
    }


    protected void initPlaceholder() {
        this.placeholder = "";
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public EVCColor getPlaceholderColor() {
        return placeholderColor.getValue();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlaceholderColor(EVCColor placeholderColor) {
        this.placeholderColor.setValue(placeholderColor);
    }

    public Property<EVCColor> placeholderColorProperty() {
        return this.placeholderColor;
    }

    protected void initLookNFeel() {
        super.initLookNFeel();
        // Only forces multi-line for TEXTAREA; other types leave the flag as the superclass set
        // it.
        if (getTextType().equals(InputTextType.TEXTAREA)) {
            getStyle().getTextStyle().setSingleLine(false);
        }
    }

    public void setStyle(ElementLookAndFeel style) {
        super.setStyle(style);
        // Applied to the incoming style after it is set, so a replaced style still shows TEXTAREA
        // as multi-line.
        if (getTextType().equals(InputTextType.TEXTAREA)) {
            style.getTextStyle().setSingleLine(false);
        }
    }

    public InputText copy(ComponentContainer parent) {
        InputText ret = new InputText(parent);
        this.copyTo(ret);
        // The type is set after copyTo, so the single-line flag is applied to the copy's style
        // once more.
        ret.setTextType(this.getTextType());
        return ret;
    }

    public ObjectAttributeType getAttributeType() {
        return ObjectAttributeType.TEXT;
    }

    public IModelComponent.ModelComponentType getModelComponentType() {
        IModelComponent.ModelComponentType modelComponentType = null;
        // EMAIL and URL have no model component type of their own and fall to INPUTTEXT.
        switch (getTextType()) {
            case NUMBER:
                modelComponentType = IModelComponent.ModelComponentType.INPUTNUMBER;
                break;
            case PASSWORD:
                modelComponentType = IModelComponent.ModelComponentType.PASSWORD;
                break;
            case TEXTAREA:
                modelComponentType = IModelComponent.ModelComponentType.TEXTAREA;
                break;
            case TEXT:
            default:
                modelComponentType = IModelComponent.ModelComponentType.INPUTTEXT;
                break;
        }
        return modelComponentType;
    }

    public String getTypeId() {
        return getTextType().getId();
    }

    public void copyTo(ModelElement element) {
        super.copyTo(element);
        // The target must be an InputText, or this cast throws ClassCastException. The colour is
        // copied through the property's copyFrom, with the target passed as its second argument.
        InputText m = (InputText) element;
        m.setPlaceholder(getPlaceholder());
        m.placeholderColorProperty().copyFrom(this.placeholderColor, m);
        m.setTextType(this.getTextType());
    }

    @Override
    public IInput.ApiInputType getApiInputType() {
        IInput.ApiInputType inputType = null;
        switch (getTextType()) {
            case NUMBER:
                inputType = IInput.ApiInputType.NUMBER;
                break;
            case EMAIL:
                inputType = IInput.ApiInputType.EMAIL;
                break;
            case URL:
                inputType = IInput.ApiInputType.URL;
                break;
            case PASSWORD:
                inputType = IInput.ApiInputType.PASSWORD;
                break;
            case TEXTAREA:
                inputType = IInput.ApiInputType.TEXTAREA;
                break;
            case TEXT:
            default:
                inputType = IInput.ApiInputType.TEXT;
                break;
        }
        return inputType;
    }

    @Override
    public String getApiPlaceholder() {
        return placeholder;
    }

    @Override
    public String getApiPlaceholderColor() {
        // StyleProperties.colorToCss converts the current colour on each call.
        return StyleProperties.colorToCss(placeholderColor.getValue());
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer container) {
        return this.copy(container);
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer container) {
        return copy(container);
    }

}
