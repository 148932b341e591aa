/*
 * Base for inputs that offer a list of choice strings and keep the chosen ones in selectedValues.
 * The choices come from one of three sources, checked in this order by setValue and getValues: the
 * records of a BusinessObject category, the bound ObjectAttribute, or the value list itself.
 * setCategory, resetAttribute and clearAttribute keep this input registered among the category's
 * rules. Subclasses supply createInstance, which copyWithContext uses to build copies of the right
 * type.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectInput extends AbstractInput implements ISelect {

    protected List<String> selectedValues;

    protected BusinessObject category;

    /** Whether the label keeps a text of its own instead of the shared value. */
    private boolean labelOverridden;

    public SelectInput(ComponentContainer parent) {
        super(parent);
    }

    protected abstract SelectInput createInstance(ComponentContainer parent);

    public boolean isLabelOverridden() {
        return labelOverridden;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // VALUE and SELECTED_VALUE are both typed as List and seeded with the two fields as they
        // are at this call.
        this.properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, value, List.class));
        this.properties2.put(MutablePropertyType.SELECTED_VALUE, new ExpressionProperty(MutablePropertyType.SELECTED_VALUE, this, selectedValues, List.class));
    }

    @Override
    public SelectInput copyWithContext(ComponentContainer newParent) {
        SelectInput copy = createInstance(newParent);
        copyTo(copy);
        // A category wins over an attribute binding, which is copied only when there is no
        // category. Selections are set again last because setAttributeBinding calls setValue, and
        // in SingleSelect that can replace the selection copyTo made.
        if (getCategory() != null) {
            copy.setCategory(getCategory());
        } else if (getAttributeBinding() != null) {
            copy.setAttributeBinding(getAttributeBinding());
        }
        copy.setSelectedValues(getSelectedValues());
        return copy;
    }

    public void setCategory(BusinessObject category) {
        // Unregisters from the old category before switching, so passing null just leaves the old
        // one. The contains check stops the input from being added twice to the same rules list.
        if (this.category != null) {
            this.category.removeRule(this);
        }
        this.category = category;
        if (category != null) {
            if (!category.getRules().contains(this)) {
                category.addRule(this);
            }
        }
    }

    public BusinessObject getCategory() {
        return category;
    }

    @Override
    protected void initValue() {
        // Choices start as one empty string, and nothing is selected.
        selectedValues = new ArrayList<>();
        value = new ArrayList<>();
        ((List<String>) value).add("");
    }

    /**
     * Flattens strings and lists into choice strings: "a,,b" gives [a, , b] and "a," gives [a, ]
     * because the split limit of -1 keeps empty pieces. String elements of a list are split the
     * same way and record instances add their value list, while other elements are skipped. Any
     * other input, null included, gives an empty list.
     */
    public List<String> parseValues(Object values) {
        if (values instanceof List) {
            final List<String> parsedValues = new ArrayList();
            for (Object value : (List<?>) values) {
                if (value instanceof String) {
                    parsedValues.addAll(parseValues(value));
                } else if (value instanceof BusinessObjectInstance) {
                    parsedValues.add(((BusinessObjectInstance) value).getValueList());
                }
            }
            return parsedValues;
        } else if (values instanceof String) {
            final List<String> parsedValues = new ArrayList();
            final String[] spliceValues = ((String) values).split(",", -1);
            for (int i = 0; i < spliceValues.length; i++) {
                parsedValues.add(spliceValues[i]);
            }
            return parsedValues;
        }
        return new ArrayList();
    }

    @Override
    public void setValue(Object value) {
        // The argument is used only when there is neither a category nor data, and then only if it
        // is a List. Otherwise the choices are rebuilt from that source. The held list is cleared
        // and refilled rather than replaced, so anyone holding it through getValues sees the new
        // content.
        List<String> values = new ArrayList<>();
        if (category != null) {
            for (BusinessObjectInstance i : getCategory().getRecords()) {
                values.add(i.getValueList());
            }
        } else if (data != null) {
            values.addAll(data.getValues());
        } else {
            if (value instanceof List) {
                values.addAll((List<String>) value);
            }
        }
        ((List<String>) this.value).clear();
        ((List<String>) this.value).addAll(values);
        // The VALUE property's initial value is the raw argument, not the list built above.
        this.getProperty(MutablePropertyType.VALUE).setInitialValue(value);
    }

    public List<String> getValues() {
        // With a category or data a new list is built on each call; otherwise the held value list
        // itself is returned, so changes to it change the input.
        if (category != null) {
            final List<String> values = new ArrayList<>();
            for (BusinessObjectInstance i : getCategory().getRecords()) {
                values.add(i.getValueList());
            }
            return values;
        } else if (data != null) {
            final List<String> values = new ArrayList<>();
            values.addAll(getAttributeBinding().getValues());
            return values;
        } else {
            return (List<String>) value;
        }
    }

    @Override
    public void setAttributeBinding(ObjectAttribute data) {
        super.setAttributeBinding(data);
        // A non-null binding reloads the choices from the attribute's values; a null one leaves
        // the current choices.
        if (data != null) {
            setValue(data.getValues());
        }
    }

    public List<String> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List<String> selectedValues) {
        // The given elements are copied into the held list and the property gets its own copy, so
        // later changes to the argument do not reach this input; the argument must not be null.
        this.selectedValues.clear();
        this.selectedValues.addAll(selectedValues);
        this.getProperty(MutablePropertyType.SELECTED_VALUE).setInitialValue(new ArrayList<>(selectedValues));
    }

    public boolean hasCategory() {
        if (getAttributeBinding() != null || getCategory() != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getDefaultName() {
        return "Category";
    }

    public abstract boolean isMultiSelect();

    @Override
    public void resetAttribute() {
        super.resetAttribute();
        // The category field stays set and only its rule registration is dropped; clearAttribute
        // adds the registration back.
        if (category != null) {
            category.removeRule(this);
        }
    }

    @Override
    public void clearAttribute() {
        if (category != null) {
            if (!category.getRules().contains(this)) {
                category.addRule(this);
            }
        }
        super.clearAttribute();
    }

    @Override
    public List<TeamworkItem> collectReferences(List<TeamworkItem> visitedBeforeList, List<TeamworkItem> visitedAfterList) {
        final List<TeamworkItem> visitedAfter = new ArrayList<>();

        final List<TeamworkItem> returnVisitedAfter = super.collectReferences(visitedBeforeList, visitedAfterList);
        if (category != null) {
            // The category is appended to the list that super returned.
            returnVisitedAfter.add(this.getCategory());
        }
        return returnVisitedAfter;
    }

    @Override
    public void copyTo(ModelElement element) {
        super.copyTo(element);
        SelectInput selectCopy = (SelectInput) element;
        selectCopy.setSelectedValues(getSelectedValues());
        selectCopy.setBackgroundColor(getBackgroundColor());
        selectCopy.setForegroundColor(getForegroundColor());
    }

    // API SelectInput interface implementation
    public abstract String getInputKey();
    
    @Override
    public List<String> getApiDefaultValues() {
        return (List<String>)value;
    }

    @Override
    public List<String> getApiSelections() {
        return selectedValues;
    }

    @Override
    public Boolean isApiHorizontal() {
        return null;
    }

    @Override
    public int getApiSpacing() {
        return 0;
    }

    @Override
    public Object getValueObject() {
        return getValues();
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer f) {
        return copyWithContext(f);
    }

    /** Sets the data master the select offers (setCategory). */
    public void a(BusinessObject category) {
        setCategory(category);
    }
}
