/*
 * A concrete boolean input that reports itself as a radio button to the API, the model and the
 * look and feel. It holds no state of its own, so copying relies on BooleanInput.copyTo alone;
 * copyWithContext and cloneForParent both return copy.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IInput;

public class RadioButton extends BooleanInput {

    public RadioButton() {
        this(null);
    }

    public RadioButton(ComponentContainer parent) {
        super(parent);
    }

    /**
     * A fresh RadioButton is built under newParent, then copyTo fills in the pins and whatever the
     * superclasses copy.
     */
    public RadioButton copy(ComponentContainer newParent) {
        RadioButton copy = new RadioButton(newParent);
        copyTo(copy);
        return copy;
    }

    @Override
    public IInput.ApiInputType getApiInputType() {
        return IInput.ApiInputType.RADIOBUTTON;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.RADIOBUTTON;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.RADIOBUTTON;
    }

    @Override
    public String getDefaultName() {
        return "Radio";
    }

    /**
     * Returns the same text as RadioButtonList.getInputKey.
     */
    public String getInputTypeName() {
        return "radiobutton";
    }

    @Override
    public String getMessageKey() {
        return "attributeRadio";
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer newParent) {
        return copy(newParent);
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer f) {
        return copy(f);
    }

}
