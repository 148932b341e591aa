package com.synezo.evc.model.actions;

import com.synezo.evc.model.businessObjects.ObjectAttribute;

import java.util.ArrayList;
import java.util.List;

public class ObjectAttributeCategoryItem extends CategoryItem {

    public static final String TYPE = "datafield";

    public ObjectAttributeCategoryItem(boolean editable) {
        super(editable);
    }

    public ObjectAttributeCategoryItem(boolean editable, AbstractItemGroup parent) {
        super(editable, parent);
    }

    @Override
    public String getName() {
        // Always empty; this item has no name of its own.
        return "";
    }

    @Override
    public CategoryItem getClone(AbstractItemGroup parent) {
        ObjectAttributeCategoryItem copiedAttForm = new ObjectAttributeCategoryItem(this.isEditable(), parent);
        copiedAttForm.setPosition(getPosition());
        copiedAttForm.setSize(getSize());
        if (attributeStyle!=null)
            copiedAttForm.setStyle(attributeStyle);
        if (getObjectAttribute() != null)
            copiedAttForm.setObjectAttribute(getObjectAttribute());
        copiedAttForm.setOrientation(getOrientation());
        copiedAttForm.setAttType(getAttType());
        copiedAttForm.setLookNFeel(getLookNFeel().getClone());
        // Runs after setObjectAttribute, which already seeded the default. getDefaultValue() reads
        // this item's attribute, so it is only called when the source has one.
        if (getObjectAttribute() != null)
            copiedAttForm.setDefaultValue(getDefaultValue());
        copiedAttForm.setDefaultSelectedValue(getDefaultSelectedValue());
        copiedAttForm.setLocked(isLocked());
        copiedAttForm.setHidden(isHidden());
        copiedAttForm.setToolTip(getToolTip());
        copiedAttForm.setInfo(getInfo());
        return copiedAttForm;
    }

    /**
     * Gets the current value of the objectAttibute value. To use when it is intended to set this value as a default
     * value instead of relationed to the objectAttribute class.
     * @return the current value that is on the objectAttribute.
     */
    @Override
    public  List<String> getDefaultValue() {
        // Returns a new list, so callers can change it without touching the attribute's values. If
        // getObjectAttribute() returns null, this throws NullPointerException.
        List<String> clonedList =  new ArrayList<String>();
        clonedList.addAll(getObjectAttribute().getValues());
        return clonedList;
    }

    @Override
    public void setObjectAttribute(ObjectAttribute objectAttribute) {
        // The default is taken from the attribute before the attribute is stored. A null attribute
        // leaves the current default as it is.
        if(objectAttribute != null) {
            setDefaultValue(objectAttribute.getValues());
        }
        super.setObjectAttribute(objectAttribute);
    }

}
