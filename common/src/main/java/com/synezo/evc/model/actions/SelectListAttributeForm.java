/*
 * Defines a single-selection list input: isMultiSelect answers false, the getters return fixed
 * selection-list keys, and createInstance makes instances of this same class. applyTemplate takes
 * a copy of the template's SELECTIONLIST style while keeping the component's own dimension and
 * positioning styles, and returns the style it replaced.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.prototyper.api.ui.component.ISelect;

import java.util.HashMap;

/**
 * Class for Select List Component.
 *
 */

public class SelectListAttributeForm extends SpacedAction {


    public SelectListAttributeForm(ComponentContainer parent) {
        super(parent);
    }



    // B) other abstract definitions

    public String getAttributeFormName() {
        return "listAttributeForm";
    }

    @Override

    public ObjectAttributeType getAttributeType() {

        return ObjectAttributeType.SELECT_LIST;
    }
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SELECTIONLIST;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {

        return ILnFComponent.LnFComponentType.SELECTIONLIST ;
    }

    public ISelect.ApiSelectType getApiSelectType() {
        return ISelect.ApiSelectType.SELECTIONLIST;
    }

    @Override

    public String getInputKey() {
        return "selectionbox";
    }

    @Override
    public boolean isMultiSelect(){
        return false;
    }


    @Override
    public String getDefaultName() {
        return "List";
    }

    @Override
    protected SelectInput createInstance(ComponentContainer parent) {
        // Returns this class, so instances made through it stay selection lists.
        return new SelectListAttributeForm(parent);
    }

    @Override
    public ElementLookAndFeel applyTemplate(LnFTemplate lnFTemplate, HashMap<Object, ElementLookAndFeel> lnfMap) {

        ElementLookAndFeel oldStyle = getStyle();
        // The old style is held as the return value before it is replaced; its dimension and
        // positioning parts are copied onto the new style.
        this.setStyle(lnFTemplate.getComponent(getLnFComponentType()).copy());
        this.getStyle().setDimensionStyle(oldStyle.getDimensionStyle().copy());
        this.getStyle().setPositioningStyle(oldStyle.getPositioningStyle().copy());


        return oldStyle;
    }
}
