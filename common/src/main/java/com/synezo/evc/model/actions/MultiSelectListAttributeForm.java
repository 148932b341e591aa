/*
 * Defines a multi-selection list input whose getters return fixed multi-select keys and whose
 * isMultiSelect answers true. It takes its look and feel from the SELECTIONLIST template entry,
 * the same entry the single selection list uses. createInstance makes instances of this same
 * class.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.component.ISelect;

import java.util.HashMap;

/**
 * Class for Multi Select List Component.
 *
 */

public class MultiSelectListAttributeForm extends SpacedAction implements Marker {


    public MultiSelectListAttributeForm(ComponentContainer parent) {
        super(parent);
    }



    // B) other abstract definitions

    public String getAttributeFormName() {
        return "multiListAttributeForm";
    }

    @Override

    public ObjectAttributeType getAttributeType(){

        return ObjectAttributeType.MULTI_SELECT_LIST;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.MULTISELECTIONLIST;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {

        return ILnFComponent.LnFComponentType.SELECTIONLIST ;
    }

    public ISelect.ApiSelectType getApiSelectType() {
        return ISelect.ApiSelectType.MULTISELECTIONLIST;
    }

    @Override

    public String getInputKey() {
        return "multiselectionbox";
    }
    @Override
    public String getDefaultName() {
        return "Multiselect_list";
    }

    @Override
    public boolean isMultiSelect(){
        return true;
    }

    @Override
    protected SelectInput createInstance(ComponentContainer parent) {
        // Returns this same class, so an instance made through it is again a multi-selection list.
        return new MultiSelectListAttributeForm(parent);
    }

    @Override
    public ElementLookAndFeel applyTemplate(LnFTemplate lnFTemplate, HashMap<Object, ElementLookAndFeel> lnfMap) {

        ElementLookAndFeel oldStyle = getStyle();
        // Swaps in a copy of the template's style, restores copies of the old dimension and
        // positioning styles on it, and returns the replaced style.
        this.setStyle(lnFTemplate.getComponent(getLnFComponentType()).copy());
        this.getStyle().setDimensionStyle(oldStyle.getDimensionStyle().copy());
        this.getStyle().setPositioningStyle(oldStyle.getPositioningStyle().copy());


        return oldStyle;
    }

    @Override
    public IInput.ApiInputType getApiInputType() {
        return null;
    }
}
