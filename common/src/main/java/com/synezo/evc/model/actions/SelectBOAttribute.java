package com.synezo.evc.model.actions;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.teamwork.ITeamworkUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A select box that allows to the user to choose one object of the business object, this items has the
 * information of the business object that uses to simulate the functionality.
 */
public class SelectBOAttribute extends CategoryItem {
    /**
     * Constant used to define the item type.
     */
    public static final String TYPE = "datamaster";
    /**
     * Propety change string of popup, when this changes, the property change is fired.
     */
    public static String P_POPUP = "_pop_up";
    /**
     * Determines wheter a table will appear below the select box with all the information of the business object.
     */
    private boolean popUp = false;
    /**
     * The business object that contains the information that the select box shows.
     */
    private BusinessObject bo;

    /**
     * Creates a SelectBOAttribute object with the given parameters.
     *
     * @param editable
     * Determines if the object can be edited.
     * @param bo
     * The business object that is asociate to the object.
     * @param pop
     * Determines if a popup will be shown.
     */
    public SelectBOAttribute(boolean editable, BusinessObject bo, boolean pop) {
        // setBusinessObject() adds this item to the business object's category items. popUp is set
        // directly, so no P_POPUP change is fired here.
        super(editable);
        setBusinessObject(bo);
        this.popUp = pop;
    }

    /**
     * Creates a SelectBOAttribute object with the given parameters.
     *
     * @param editable
     * Determines if the object can be edited.
     * @param parent
     * The ItemGroup parent of this CategoryItem.
     * @param bo
     * The business object that is asociate to the object.
     * @param pop
     * Determines if a popup will be shown.
     */
    public SelectBOAttribute(boolean editable, AbstractItemGroup parent, BusinessObject bo, boolean pop) {
        super(editable, parent);
        setBusinessObject(bo);
        this.popUp = pop;
    }

    /**
     * This method returns a boolean that points if a popup should be shown in the final web component.
     *
     * @return
     * True if a popup should be shown, false in any other case.
     */
    public boolean isPopUp() {
        return popUp;
    }

    /**
     * Sets the parameter that determines if a popup should be shown in the final web component.
     *
     * @param pop
     * True if a popup should be shown, false in any other case.
     */
    public void setPopUp(boolean pop) {
        this.popUp = pop;
        firePropertyChange(P_POPUP, null, null);
    }

    /**
     * Gets the name of the item, which is the name of its attribute type.
     *
     * @return
     * The name of the item.
     */
    @Override
    public String getName() {
        // Requires attType to be set.
        return attType.getName();
    }

    /**
     * Removes the references of the model, including the one held by the business object.
     */
    @Override public void removeReferences() {
        super.removeReferences();
        // Requires a business object. restoreReferences() puts the item back.
        getBusinessObject().removeCategoryItem(this);
    }

    /**
     * Restore the references of the model removed before.
     */
    @Override public void restoreReferences() {
        // The contains check keeps the item from being listed twice in the business object.
        if (!getBusinessObject().getCategoryItems().contains(this)) {
            getBusinessObject().addCategoryItem(this);
        }
        super.restoreReferences();
    }

    public void internalRestore() {
        super.restore();
    }

    public void internalRemove() {
        super.remove();
    }

    /**
     * @see IItem#getClone(AbstractItemGroup)
     */
    @Override public CategoryItem getClone(AbstractItemGroup parent) {
        // The constructor already registers the clone with the business object. Calling
        // setBusinessObject() again takes it off and puts it back, so it stays listed once.
        // getDefaultValue() rebuilds the values from the instances and stores them on this item
        // too.
        SelectBOAttribute copiedAttForm = new SelectBOAttribute(isEditable(), parent, getBusinessObject(), isPopUp());

        copiedAttForm.setPosition(getPosition());
        copiedAttForm.setSize(getSize());
        if (attributeStyle != null) {
            copiedAttForm.setStyle(attributeStyle);
        }
        if (getBusinessObject() != null) {
            copiedAttForm.setBusinessObject(getBusinessObject());
        }
        copiedAttForm.setOrientation(getOrientation());

        copiedAttForm.setAttType(getAttType());
        copiedAttForm.setLookNFeel(getLookNFeel().getClone());
        copiedAttForm.setDefaultValue(getDefaultValue());
        copiedAttForm.setDefaultSelectedValue(getDefaultSelectedValue());

        copiedAttForm.setLocked(isLocked());
        copiedAttForm.setHidden(isHidden());
        copiedAttForm.setToolTip(getToolTip());
        copiedAttForm.setInfo(getInfo());

        return copiedAttForm;
    }

    /**
     * Checks if, for this type of object, the condition passed by parameter is valid, if the condition is valid
     * it returns true in other case it returns false.
     *
     * @see IItem#checkCondition(String)
     */
    @Override public boolean checkCondition(String condition) {
        boolean result = super.checkCondition(condition);

        // CHANGE is refused even when the superclass allows it.
        if (result && condition.equals("CHANGE")) {
            //The event CHANGED is not available in select fields.
            return false;
        }
        return result;
    }

    /**
     * Gets the type of the attribute that appears in the select box.
     *
     * @return
     * The type of the attribute that appears in the select box.
     */
    @Override
    public AttributeType getAttType() {
        return super.getRawAttType();
    }

    /**
     * Gets a list of strings that corresponds to the values of each instance of the
     * business object.
     *
     * @see IFormItem#getDefaultValue()
     */
    @Override public List<String> getDefaultValue() {
        // One string per business object instance, in list order. No instances give an empty list.
        // Requires a business object.
        List<String> values = new ArrayList<String>();
        List<BusinessObjectInstance> instances = getBusinessObject().getRecords();
        Iterator<BusinessObjectInstance> instanceIterator = instances.iterator();

        while (instanceIterator.hasNext()) {
            BusinessObjectInstance currentInstance = instanceIterator.next();
            String currentInstanceValue = currentInstance.getValueList();

            values.add(currentInstanceValue);
        }
        // Save default value.
        setDefaultValue(values);
        return values;
    }

    /**
     * Sets the business object that is asociate to this select box.
     *
     * @param bo
     * The business object that is asociate to the select box.
     */
    public void setBusinessObject(BusinessObject bo) {
        // Keeps the business objects' category item lists in step: the old one drops this item,
        // the new one gains it once. Null only detaches.
        if (this.bo != null) {
            this.bo.removeCategoryItem(this);
        }
        this.bo = bo;
        if (bo != null) {
            if (!bo.getCategoryItems().contains(this)) {
                bo.addCategoryItem(this);
            }
        }
    }

    /**
     * Gets the business object that is asociate to this select box.
     *
     * @return
     * The business object that is asociate to this select box.
     */
    public BusinessObject getBusinessObject() {
        return bo;
    }

    /**
     * @see AbstractList#getObjectAttribute()
     */
    @Override
    public ObjectAttribute getObjectAttribute() {
        // This item has no object attribute of its own; its values come from the business object.
        return null;
    }

    /**
     * Returns the Business Object unit as dependency plus all the related TW units of super class.
     */
    @Override
    public List<ITeamworkUnit> getRelatedTWUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listObjects = new ArrayList<>();
        listObjects = super.getRelatedTWUnits(includeList, visitedList);
        // The business object is appended to the list returned by the superclass.
        if (getBusinessObject() != null) {
            listObjects.add(getBusinessObject());
        }

        return listObjects;
    }
}
