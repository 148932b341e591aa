package com.synezo.evc.model.businessObjects;

import com.synezo.prototyper.api.ui.data.ICategory;
import com.synezo.prototyper.api.ui.data.IField;

import java.util.ArrayList;
import java.util.List;

/**
 * A category-type attribute that also exposes its values through ICategory.
 */
public class ObjectAttributeCategory extends ObjectAttribute implements ICategory {


    /**
     * Creates an instance of the class and initializes the HashMap (or list)
     * of formItems.
     *
     * @param name
     * @param attributeType
     * @param parent
     */
    public ObjectAttributeCategory(String name, ObjectAttributeType attributeType, BusinessObject parent) {
        // The two-argument super constructor is used, so the parent's instances get no sample
        // value. The parent is then set afterwards.
        super(name, attributeType);
        setDataMaster(parent);
    }

    /**
     * Creates an instance of the class and initializes the HashMap (or list)
     * of formItems.
     *
     * @param name
     * @param attributeType
     */
    public ObjectAttributeCategory(String name, ObjectAttributeType attributeType) {
        super(name, attributeType);
    }

    public ObjectAttributeCategory(IField field) {
        // field must be an ObjectAttribute, or these casts throw ClassCastException. The values
        // are copied into a new list, so later edits are not shared between the two fields.
        super(field.getApiId(), ((ObjectAttribute) field).getAttributeType());
        setDataMaster(((ObjectAttribute) field).getParent());
        this.values = new ArrayList<String>(((ObjectAttribute) field).getValues());
    }

    /**
     * This returns the live list, the same one getValue gives.
     */
    public List<String> getApiValues() {
        return this.values;
    }
}
