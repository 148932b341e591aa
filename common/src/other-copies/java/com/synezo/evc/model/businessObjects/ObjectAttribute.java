package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A field of a business object. Its id is the parent's name plus its own, so most lookups need the
 * parent set.
 */
public class ObjectAttribute extends AbstractIdentifiedModel implements IField {

    public static final String P_ATT_TYPE = "_attType";
    private String name;
    private Style defaultStyle;
    private AttributeType attributeType;
    /* List of answers. */
    protected List<String> values = new ArrayList<String>();
    protected BusinessObject parent;
    /* Control of the relations between the ObjectAttribute and the Forms */
    private ArrayList<IFormItem> listItemsForm;
    private HashMap<IFormItem, IFormItem> listCategoryItems;
    private List<ObjectAttributeExpressionValue> expressionItems = new ArrayList<ObjectAttributeExpressionValue>();
    private List<FBOData> targetExpressions = new ArrayList<FBOData>();


    /**
     * Creates the attribute and sets a sample value for it on every
     * existing instance of the parent object.
     *
     * @param name
     * @param attributeType
     * @param parent
     */
    public ObjectAttribute(String name, AttributeType attributeType, BusinessObject parent) {
        uuid = getNewUUID();
        this.name = name;
        this.parent = parent;
        this.attributeType = attributeType;

        // Every existing instance of the parent gets a sample value for the new attribute. So this
        // constructor needs a non-null parent, and the two-argument one does not fill instances at
        // all.
        for (BusinessObjectInstance bi : parent.getListBusinessObjectInstance()) {
            bi.setAtribute(this, getSampleValue());
        }
        listItemsForm = new ArrayList<IFormItem>();
        listCategoryItems = new HashMap<IFormItem, IFormItem>();
    }

    /**
     * Creates an instance of the class and initializes the HashMap (or list)
     * of formItems.
     *
     * @param name           The name of the attribute
     * @param attributeType  The type of the attribute
     */
    public ObjectAttribute(String name, AttributeType attributeType) {
        super();
        uuid = getNewUUID();
        this.name = name;
        this.attributeType = attributeType;
        /* Initialization */
        this.listItemsForm = new ArrayList<IFormItem>();
        this.listCategoryItems = new HashMap<IFormItem, IFormItem>();
        this.values = new ArrayList<String>();

    }

    /**
     * Money, Number, Percentage and Boolean get typed samples. Every other type, such as Category
     * or Date, falls back to plain text.
     */
    private String getSampleValue() {
        if (attributeType instanceof Money) {
            return "1,000";
        } else if (attributeType instanceof Number) {
            return "1234";
        } else if (attributeType instanceof Percentage) {
            return "80";
        } else if (attributeType instanceof Boolean) {
            return "true";
        }

        return "sample text";

    }

    /**
     * Returns the name of the attribute
     * @return String name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Changes the name of the attribute
     * @param String newName
     */
    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * Changes the business object the attribute belongs to
     * @param businessObjectAsociated
     */
    public void setBusinessObjectAsociated(BusinessObject businessObjectAsociated) {
        this.parent = businessObjectAsociated;

    }

    /**
     * Returns the ID of the attribute depending on  the ID of the object
     * @return String name
     */
    @Override
    public String getId() {
        /* The id of the attribute depends on the object to which it is associated*/
        return parent.getName() + "." + name;
    }

    /**
     * Returns the type of the attribute
     * @return String AttributeType
     */
    public AttributeType getAttributeType() {
        return attributeType;
    }

    /**
     * Changes the Attribute type
     * @param type
     */
    public void setAttributeType(AttributeType type) {
        // The parent must be set, since the change is reported through its property events with a
        // null old value.
        this.attributeType = type;
        /* New event */
        parent.firePropertyChange("_children", null, type);
    }

    /**
     * Returns the Parent object
     * @return
     */
    public BusinessObject getParent() {
        return parent;
    }

    /**
     * Returns all the values
     * @return
     */
    public List<String> getValue() {
        // This is the live list, so changes made by callers change the attribute directly.
        return this.values;
    }

    /**
     * Allows to change the list of values at runtime
     * @param values
     */
    public void setValue(List<String> values) {
        // The input is copied before clearing. Otherwise setValue(getValue()) would empty its own
        // source and end with no values. A null argument leaves the list empty.
        List<String> newList = new ArrayList<String>();
        if (values != null) {
            newList.addAll(values);
        }
        this.values.clear();
        this.values.addAll(newList);

    }

    /**
     * Creates the values list if needed and sets the given values.
     */
    public void createValues(List<String> values) {
        // values can be null only if a subclass replaced it, so the list is recreated before
        // setValue clears it.
        if (this.values == null) {
            this.values = new ArrayList<String>();
        }
        setValue(values);
    }

    /**
     * FormItems control
     *********************************************************************
     */
    public void addItemForm(IFormItem itemForm) {
        // Duplicates are ignored, so each form item is linked at most once.
        if (!listItemsForm.contains(itemForm)) {
            this.listItemsForm.add(itemForm);
        }
    }

    public void removeItemForm(IFormItem itemForm) {
        this.listItemsForm.remove(itemForm);
    }

    public List<IFormItem> getIFormList() {
        return this.listItemsForm;
    }

    /**
     * Removes the attribute
     ********************************************************************
     */
    public void removeObjectAttribute() {
        /* Copy the list of catagories */
        HashMap<IFormItem, IFormItem> auxListCategoryItems = new HashMap<IFormItem, IFormItem>();
        // The pairs from any earlier removal are snapshotted, then cleared below. The map is
        // rebuilt fresh on each removal because restore replays every entry it holds.
        auxListCategoryItems.putAll(this.listCategoryItems);

        /** It´s necesary to clear it out because the restore method reposition the elements  */
        this.listCategoryItems.clear();

        if (this.listItemsForm != null) {
            // This iterates over a copy because the third case appends to listItemsForm during the
            // loop.
            for (IFormItem currentIFormItem : new ArrayList<IFormItem>(this.listItemsForm)) {

                /** CategoryItems control ************************************
                 *
                 * Two cases:
                 *      1.- With the ObjectAttribute associated with the category
                 *      2.- With the ObjectAttribute associated with the answer
                 **********************************************************/
                if (currentIFormItem instanceof ObjectAttributeCategoryItem) {

                    /** Case 1 ********************************************************/
                    if (auxListCategoryItems.containsKey(currentIFormItem)) {

                        // This is a pair kept from an earlier remove/restore cycle. Its existing
                        // SimpleCategoryItem is reused, so repeated cycles keep the same object.
                        SimpleCategoryItem simple = (SimpleCategoryItem) auxListCategoryItems.get(currentIFormItem);

                        Utils.transformIntoSimpleCategory((CategoryItem) currentIFormItem, simple);

                        /* We store the pairs category-answer and disconnect the answer from the category  */
                        listCategoryItems.put((CategoryItem) currentIFormItem, simple);
                        /** ************************************************************/

                        /** Case 2 **************************************************************/
                    } else {

                        // This is the first removal for this category item, so a new simple
                        // category is created and paired with it.
                        SimpleCategoryItem simple = Utils.transformIntoSimpleCategory((CategoryItem) currentIFormItem);
                        listCategoryItems.put((ObjectAttributeCategoryItem) currentIFormItem, simple);

                    }
                    /** Case 3 (Other Form Items) ****************************************************/
                } else if (currentIFormItem.getObjectAttribute() != null && currentIFormItem.getObjectAttribute().equals(this)) {
                    currentIFormItem.setObjectAttribute(null);
                    addItemForm(currentIFormItem);  // To recover the object of the parent object

                }
            }
        }
        // The parent drops the attribute only after every form item has been disconnected or
        // converted.
        parent.removeObjectAttribute(this);
        auxListCategoryItems.clear();

    }

    /**
     * Restore the attribute and connects it to the original form
     */
    public void restore() {
        // -1 means "append at the end".
        restore(-1);
    }

    public void restore(int position) {
        // Any position outside 0..size-1 appends. For example, with 3 attributes, position 3 or -1
        // both add at the end.
        if (position > -1 && position < parent.getlistObjectAttribute().size()) {
            parent.addObjectAttribute(this, position);
        } else {
            parent.addObjectAttribute(this);
        }

        /** Restore the itemForm */
        List<IFormItem> copyOfListAttributeForm = new ArrayList<IFormItem>();
        copyOfListAttributeForm.addAll(listItemsForm);
        // Form items remembered at removal are reconnected to this attribute. The category pairs
        // follow below.
        for (IFormItem currenFormItem : copyOfListAttributeForm) {
            currenFormItem.setObjectAttribute(this);
        }
        /** Restore the pairs category-CategoryItem and connectS with the form Item *****************************************/
        Iterator it = listCategoryItems.keySet().iterator();
        while (it.hasNext()) {
            // Every key is an ObjectAttributeCategoryItem, because removeObjectAttribute only
            // stores such items.
            ObjectAttributeCategoryItem key = (ObjectAttributeCategoryItem) it.next();
            SimpleCategoryItem val = (SimpleCategoryItem) listCategoryItems.get(key);
            CategoryItem restored = Utils.restoreTransformIntoSimpleCategory(val, key);
            listItemsForm.add(restored);
        }
        /*********************************************************************************************************/
    }

    /**
     * Returns the default style for the Item, or the first style of the
     * attribute type when none is set.
     */
    public Style getDefaultStyle() {

        // With no explicit style, the attribute type must offer at least one style, and the first
        // one is used.
        if (defaultStyle == null) {
            return (Style) attributeType.getStyles().get(0);
        } else {
            return defaultStyle;
        }

    }

    /**
     * Setter del style del Item
     * @param defaultStyle
     */
    public void setDefaultStyle(Style defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    /**
     * Retorns a Clone of the attribute
     * @return
     */
    @Override
    public ObjectAttribute getClone() {
        // The clone gets a copy of the values but no parent, form links or expressions. The
        // two-argument constructor is used, so no instance receives a sample value.
        ObjectAttribute clone = new ObjectAttribute(name, attributeType);
        clone.defaultStyle = defaultStyle;
        clone.setValue(values);
        return clone;
    }

    /**
     * Returns the string that will be displayed in the data model
     */
    @Override
    public String toString() {
        return getId();
    }

    public void addExpressionItem(ObjectAttributeExpressionValue attributeExpressionValue) {
        // Duplicates are ignored.
        if (!expressionItems.contains(attributeExpressionValue)) {
            expressionItems.add(attributeExpressionValue);
        }
    }

    public List<ObjectAttributeExpressionValue> getListExpressionItems() {
        return this.expressionItems;
    }

    public void setExpressionItems(List<ObjectAttributeExpressionValue> lExpressionEvents) {
        // This replaces the list by reference, so later changes to the caller's list show up here.
        this.expressionItems = lExpressionEvents;
    }

    public void removeExpressionItem(ObjectAttributeExpressionValue oaev) {
        // Only the first matching entry is removed.
        if (expressionItems.contains(oaev)) {
            expressionItems.remove(oaev);
        }
    }

    public void addExpressionTarget(FBOData expItem) {
        if (!targetExpressions.contains(expItem)) {
            targetExpressions.add(expItem);
        }
    }

    public void removeExpressionTarget(FBOData expItem) {
        targetExpressions.remove(expItem);
    }

    public List<FBOData> getExpressionTargets() {
        return targetExpressions;
    }

    public int getPositionInBO() {
        // Returns -1 once the attribute is no longer in its parent's list, for example after
        // removeObjectAttribute.
        return getParent().getlistObjectAttribute().indexOf(this);
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.OBJECTATTRIBUTE;
    }

    @Override
    public EVCProjectModel getProject() {
        // Returns null while the attribute has no parent, as with clones.
        if (getParent() != null) {
            return getParent().getProject();
        }
        return null;
    }

    @Override
    public String getBaseId() {
        return "Data_Master_Attribute";
    }

    @Override
    public String getUserId() {
        return name;
    }

    @Override
    public String getApiId() {
        return name;
    }

    public IDataMaster getApiDataMaster() {
        return this.parent;
    }

    @Override
    public ApiFieldType getApiFieldType() {
        // Numeric types, Email and any type not listed here are exposed as TEXT.
        if (attributeType instanceof Boolean) {
            return ApiFieldType.BOOLEAN;
        } else if (attributeType instanceof Category) {
            return ApiFieldType.CATEGORY;
        } else if (attributeType instanceof MultiCategory) {
            return ApiFieldType.MULTICATEGORY;
        } else if (attributeType instanceof Date) {
            return ApiFieldType.DATE;
        } else if (attributeType instanceof FileAttributeType) {
            return ApiFieldType.FILE;
        }
        return ApiFieldType.TEXT;
    }
}
