/*
 * Abstract selection item that keeps two lists: the options (defaultValue) and the default
 * selection (defaultSelectedValue), which msv wraps as the live selected value. Lists,
 * comma-separated strings and business object instances are all turned into string lists by
 * processValue before they are stored as options or as the selection. The type it reports to the
 * model, the look-and-feel and the API depends on both the attribute style and the attribute type.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.MutableSelectedValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.prototyper.api.ui.component.ISelect;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryItem extends AttributeForm implements IMutableSelectedValueItem,
        ISelect {

    /**
     * Read by isApiHorizontal, so true means the options are laid out horizontally.
     */
    private boolean orientation;
    private MutableSelectedValue msv;
    private List<String> defaultSelectedValue;

    /**
     * Only stored and returned here; it stays 0 until setItemsSumSize is called.
     */
    private int itemsSumSize = 0;

    public CategoryItem(boolean editable) {
        this(editable, null);
    }

    public CategoryItem(boolean editable, AbstractItemGroup parent) {
        super(editable, parent);
        // Must run before msv is built, because msv is handed the defaultSelectedValue list that
        // this call creates.
        initDefaultSelectedValue();
        msv = new MutableSelectedValue(this, defaultSelectedValue, List.class);
        // The selection is the property its callers read by getProperty(SELECTED_VALUE) (its edit part, the simulation).
        properties2.put(com.synezo.prototyper.api.ui.event.MutablePropertyType.SELECTED_VALUE, msv);
    }

    protected void initDefaultSelectedValue() {
        defaultSelectedValue = new ArrayList<>();
    }

    public boolean getOrientation() {
        return orientation;
    }

    public int getItemsSumSize() {
        return itemsSumSize;
    }

    public void setItemsSumSize(int itemsSumSize) {
        this.itemsSumSize = itemsSumSize;
    }

    public void setOrientation(boolean orientation) {
        this.orientation = orientation;
        // Fires with null old and new values, so listeners learn that something changed but not
        // what the new value is.
        firePropertyChange("_property", null, null);
    }

    @Override
    public String getLocaleKey() {
        return "selectionAttributeForm";
    }

    @Override
    public abstract CategoryItem getClone(AbstractItemGroup parent);

    @Override
    protected void initDefaultValue() {
        // A new item starts with one blank option, not with an empty option list.
        defaultValue = new ArrayList<>();
        ((List) defaultValue).add("");
    }

    @Override
    public MutableSelectedValue getMutableSelectedValue() {
        return msv;
    }

    @Override
    public void resetSelectedValue() {
        getMutableSelectedValue().setValue(defaultSelectedValue);
    }

    @Override
    public void setMutableSelectedValue(Object value) {
        msv.setValue(processValue(value));
    }

    /**
     * Flattens any input into strings: "a,b" gives [a, b], and the list ["a,b", instance] gives
     * [a, b, instance.getValueList()]. Other list elements are dropped, and null or any other type
     * gives an empty list.
     */
    public List<String> processValue(Object value) {
        if (value instanceof List) {
            List<String> correctList = new ArrayList<>();
            for (Object val : (List) value) {
                if (val instanceof String) {
                    correctList.addAll(processValue(val));
                } else if (val instanceof BusinessObjectInstance) {
                    correctList.add(((BusinessObjectInstance)val).getValueList());
                }
            }
            return correctList;
        } else if (value instanceof String) {
            List<String> newList = new ArrayList<>();
            // String.split drops trailing empty pieces, so "a,b," gives [a, b].
            String[] arrayValues = ((String) value).split(",");
            for (int i = 0; i < arrayValues.length; i++) {
                newList.add(arrayValues[i]);
            }
            return newList;
        }
        return new ArrayList<>();
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        // Input that is not a List is ignored, and the options stay unchanged.
        if (defaultValue instanceof List) {
            ((List) this.defaultValue).clear();
            ((List) this.defaultValue).addAll((List) defaultValue);
            // The mutable value receives the caller's list itself, not the copy held in
            // this.defaultValue.
            getMutableValue().setValue(defaultValue);
            // A drop-down needs a selection that is one of its options. For options [x, y], a
            // current selection of [z] or [] becomes [x]. A selection of [y] is kept.
            if (getAttributeStyle() instanceof DropDown) {
                if (((List) defaultValue).size() > 0
                        && (getDefaultSelectedValue().isEmpty() || !((List) defaultValue)
                                .contains(getDefaultSelectedValue().get(0)))) {
                    List<String> selected = new ArrayList<>();
                    selected.add((String)((List) defaultValue).get(0));
                    setDefaultSelectedValue(selected);
                }
            }
        }
    }

    @Override
    public List<String> getDefaultValue() {
        return (List) defaultValue;
    }

    public List<String> getDefaultSelectedValue() {
        return defaultSelectedValue;
    }

    public void setDefaultSelectedValue(List<String> defaultValues) {
        defaultSelectedValue.clear();
        defaultSelectedValue.addAll(defaultValues);
        // The selected value receives the caller's list, while the field keeps its own copy of the
        // entries.
        getMutableSelectedValue().setValue(defaultValues);
    }

    @Override
    public void setMutableValue(Object value) {
        // Options are set through processValue, so "x,y" sets the options [x, y].
        getMutableValue().setValue(processValue(value));
    }

    @Override
    public String getBaseId() {
        return "Category";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        // The style decides the type. The only change is that a check-box style on a MultiCategory
        // becomes CHECKBOXLIST.
        IModelComponent.ModelComponentType type = attributeStyle.getModelComponentType();
        switch (type) {
        case CHECKBOX:
            // If viewing a checkboxList
            if (attType instanceof MultiCategory) {
                type = IModelComponent.ModelComponentType.CHECKBOXLIST;
            }
            break;
        default:
            break;
        }
        return type;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        ILnFComponent.LnFComponentType type = attributeStyle.getLnFComponentType();
        // If viewing a checkboxList
        if (attributeStyle instanceof CheckBox && attType instanceof MultiCategory) {
            return ILnFComponent.LnFComponentType.SELECTIONLIST;
        }
        return type;
    }

    public List<String> getApiDefaultValues() {
        // Returns the live options list, the same one getDefaultValue returns.
        return (List) defaultValue;
    }

    public ApiSelectType getApiSelectType() {
        ApiSelectType type;
        // This check comes first, so a check box on a MultiCategory becomes a checkbox list. A
        // check box on any other attribute type falls through to SELECTIONLIST.
        if (attributeStyle instanceof CheckBox && attType instanceof MultiCategory) {
            type = ApiSelectType.CHECKBOXLIST;
        } else if (attributeStyle instanceof DropDown) {
            type = ApiSelectType.DROPDOWN;
        } else if (attributeStyle instanceof MultiSelectBox) {
            type = ApiSelectType.MULTISELECTIONLIST;
        } else if (attributeStyle instanceof RadioButton) {
            type = ApiSelectType.RADIOBUTTONLIST;
        } else {
            type = ApiSelectType.SELECTIONLIST;
        }
        return type;
    }

    public List<String> getApiSelections() {
        // Returns the live default selection, so changes made through it change the item's
        // default.
        return defaultSelectedValue;
    }
    
    public Boolean isApiHorizontal() {
        return orientation;
    }

    /**
     * A classic selection sets no spacing between its options.
     */
    @Override
    public int getApiSpacing() {
        return 0;
    }
}
