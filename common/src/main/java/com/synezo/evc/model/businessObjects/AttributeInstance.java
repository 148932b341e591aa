/*
 * Holds the string value of one attribute for one data-table instance and exposes it through the
 * record-field API, with the attribute as the field and the owning instance as the record. Each
 * object takes a number from a class-wide counter at construction. Its id joins the owning
 * instance's id with that number.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.data.IRecordField;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Instance of an attribute of a data table
 */
public class AttributeInstance extends AbstractModel implements IRecordField {

    /**
     * Shared by every AttributeInstance and never reset here, so numbers keep rising across all
     * tables.
     */
    private static int count = 0;
    private int id;

    /** String containing the value of the attribute instance */
    private String value;

    /** Attribute which this class is instance of */
    private ObjectAttribute objectAttribute;

    /** Data table instance which this attribute belongs to */
    private BusinessObjectInstance businessObjectInstance;

    public AttributeInstance(ObjectAttribute objectAttribute, String value, BusinessObjectInstance businessObjectInstance) {
        this.objectAttribute = objectAttribute;
        this.value = value;
        this.businessObjectInstance = businessObjectInstance;
        // Post-increment: the first object gets 0 and the next gets 1.
        this.id = count++;
    }

    public ObjectAttribute getObjectAttribute() {
        return objectAttribute;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getId() {
        // For example, an owner id of "X" and a number of 7 give "X7".
        return businessObjectInstance.getId() + String.valueOf(id);
    }

    public void removeAttInstance() {
        businessObjectInstance.removeAttributeInstance(this);
    }

    public void setValue(String value) {
        this.value = value;
        // The event carries no old or new value, so listeners must re-read getValue.
        firePropertyChange("_property", null, null);
    }

    /**
     * The copy draws a fresh number from the counter, so its id differs even for the same owner.
     * It is not added to the given instance here.
     */
    public AttributeInstance getClone(BusinessObjectInstance businessObjectInstance){
        return new AttributeInstance(this.objectAttribute,this.value,businessObjectInstance);
    }

    public IField getApiField(){
        return this.objectAttribute;
    }
    
    public IRecord getApiRecord(){
        return this.businessObjectInstance;
    }
    
    public String getApiValue(){
        return this.value;
    }

}
