/*
 * A group of image-pinned options that allows one selection, typed as a radio button list for
 * attributes, the model and the API.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.prototyper.api.ui.component.ISelect;

public class RadioButtonList extends ImageSelectInput {

    public RadioButtonList(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public String getMessageKey() {
        return "radioButtonList";
    }

    @Override
    public ObjectAttributeType getAttributeType() {
        return ObjectAttributeType.RADIOBUTTON_LIST;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.RADIOBUTTONLIST;
    }

    /**
     * SelectInput.copyWithContext creates its copy through this method, so copies remain
     * RadioButtonList objects.
     */
    @Override
    protected SelectInput createInstance(ComponentContainer parent) {
        return new RadioButtonList(parent);
    }
    
    @Override
    public ISelect.ApiSelectType getApiSelectType() {
        return ISelect.ApiSelectType.RADIOBUTTONLIST;
    }
    
    @Override
    public String getDefaultName() {
        return "Radio_group";
    }

    /**
     * The same text that RadioButton.getInputTypeName returns.
     */
    @Override
    public String getInputKey() {
        return "radiobutton";
    }

    /**
     * false keeps the selection to one value, unlike CheckBoxList.
     */
    @Override
    public boolean isMultiSelect() {
        return false;
    }
    
}
