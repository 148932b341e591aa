/*
 * A group of image-pinned choices that allows several selections at once, typed as a checkbox list
 * for attributes, the model and the API.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.prototyper.api.ui.component.ISelect;

public class CheckBoxList extends ImageSelectInput implements Marker {

    public CheckBoxList(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public String getMessageKey() {
        return "checkBoxList";
    }

    @Override
    public ObjectAttributeType getAttributeType() {
        return ObjectAttributeType.CHECKBOX_LIST;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CHECKBOXLIST;
    }

    /**
     * SelectInput.copyWithContext creates its copy through this method, so copies stay
     * CheckBoxList instances.
     */
    @Override
    protected SelectInput createInstance(ComponentContainer parent) {
        return new CheckBoxList(parent);
    }
    
    @Override
    public ISelect.ApiSelectType getApiSelectType() {
        return ISelect.ApiSelectType.CHECKBOXLIST;
    }

    @Override
    public String getDefaultName() {
        return "Check_group";
    }

    @Override
    public String getInputKey() {
        return "checkboxlist";
    }

    /**
     * true lets several values be selected together, while SingleSelect and RadioButtonList report
     * false.
     */
    @Override
    public boolean isMultiSelect() {
        return true;
    }
}
