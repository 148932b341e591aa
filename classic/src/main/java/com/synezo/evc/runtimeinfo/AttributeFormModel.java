/*
 * Holds the current value of a form attribute and writes it back into its AttributeForm. Outside
 * runtime a change is stored as the form's default value; at runtime it goes into the form's VALUE
 * or SELECTED_VALUE property. Category items hold a list of selected values instead of a single
 * value, and applyValue forwards them to setSelectedValues. Real changes fire "_property" on this
 * model and "_refresh_properties" on the form, and at runtime some also call
 * EditorManager.notifyModel. The inherited getValue, setValue and applySelectedValues route into
 * these methods.
 */
package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.InputDate;
import com.synezo.evc.model.businessObjects.style.InputDateTime;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class AttributeFormModel.
 */
public class AttributeFormModel
        extends AttributeValueModel
{

    /** The attribute form. */
    AttributeForm      attributeForm;

    /** The value. */
    Object             value           = "";

    /** The selected values. */
    List<String>       selectedValues  = new ArrayList<String>();

    /**
     * Instantiates a new attribute form model.
     * 
     * @param attributeForm1
     *            the attribute form
     */
    public AttributeFormModel(AttributeForm attributeForm1) {
        // The value starts as the form's default value, replacing the empty-string initializer.
        super(attributeForm1);
        this.attributeForm = attributeForm1;
        value = attributeForm1.getDefaultValue();
    }

    /**
     * Gets the attribute form.
     * 
     * @return the attributeForm
     */
    public AttributeForm getAttributeForm() {
        return attributeForm;
    }

    /**
     * @return the value
     */
    public Object getValue2() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue2(Object value) {
        // Null-safe equality: an equal value is still written but fires no events, so
        // setValue2("a") when the value is "a" calls applyValue("a", false).
        if (this.value == null ? value == null : this.value.equals(value)) {
            applyValue(value, false);
        } else {
            applyValue(value, true);
        }

    }

    /**
     * @param value2
     * @param validateProperty
     *            whether property change events are fired
     */
    public void applyValue(Object value2, boolean validateProperty) {
        // For category items a single value is wrapped in a one-element list, so "x" becomes
        // ["x"]; the early return leaves the value field untouched.
        if (attributeForm instanceof CategoryItem) {
            if (value2 instanceof List) {
                setSelectedValues((List) value2);
            } else {
                List list = new ArrayList<String>();
                list.add((String) value2);
                setSelectedValues(list);
            }
            return;
        }
        // The form's current VALUE property is read as a String before anything is written; it
        // serves as the fallback for null and as the baseline for change detection below.
        String oldValue = (String) this.getAttributeForm().getProperty(MutablePropertyType.VALUE)
                .getValue();

        // A null value means keep the current property value, so applyValue(null, ...) resets this
        // model to the form's VALUE.
        if (value2 == null) {
            value2 = oldValue;
        }
        this.value = value2;
        // Outside runtime the value is stored as the form's default; at runtime it goes into the
        // VALUE property, if one exists.
        if (!EditPartUtilities.isRuntimeActive()) {
            attributeForm.setDefaultValue(value2);
        } else {
            if (attributeForm.getProperty(MutablePropertyType.VALUE) != null) {
                attributeForm.getProperty(MutablePropertyType.VALUE).setValue(value2);
            }
        }

        // Events fire only when the caller asks; setValue2 asks only for a value that differs from
        // the current one.
        if (validateProperty) {
            firePropertyChange("_property", null, value2);
            this.getAttributeForm().firePropertyChange("_refresh_properties",
                    null, null);

        }
        // At runtime, date, time, date-time and file inputs notify the editor manager only when
        // the new value differs from the earlier property value; a null earlier value never
        // notifies.
        if (EditPartUtilities.isRuntimeActive()) {
            if ((attributeForm.getAttributeStyle() instanceof InputDate)
                    || (attributeForm.getAttributeStyle() instanceof InputTime)
                    || ((Object) attributeForm.getAttributeStyle() instanceof InputDateTime)
                    || (attributeForm.getAttributeStyle() instanceof InputFile)) {
                if (oldValue != null && !oldValue.equals(value2)) {
                    EditorManager.notifyModel(attributeForm);
                }
            }

        }

    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    @Override
    public String getId() {
        return null;
    }

    /**
     * @param selectedValues1
     *            the selectedValues to set
     */
    public void setSelectedValues(List<String> selectedValues1) {
        if (!(attributeForm instanceof CategoryItem)) {
            return;
        }
        // The earlier selection is copied before the writes below so the comparison sees the old
        // contents.
        List oldSelectedValues = new ArrayList<String>();
        oldSelectedValues
                .addAll((List<String>) ((CategoryItem) attributeForm)
                        .getProperty(MutablePropertyType.SELECTED_VALUE).getValue());
        selectedValues.clear();
        selectedValues.addAll(selectedValues1);
        if (!EditPartUtilities.isRuntimeActive()) {
            ((CategoryItem) attributeForm).setDefaultSelectedValue(selectedValues);
        } else {
            if (((CategoryItem) attributeForm).getProperty(MutablePropertyType.SELECTED_VALUE) != null) {
                ((CategoryItem) attributeForm).getProperty(MutablePropertyType.SELECTED_VALUE)
                        .setValue(selectedValues);
            }
        }

        // Selections with the same elements in any order count as unchanged; otherwise both are
        // joined with commas, and equal joined strings also count as unchanged, so ["a,b"] and
        // ["a","b"] both give "a,b" and fire nothing.
        boolean canvioEnlaPropiedad = false;
        if (oldSelectedValues.containsAll(selectedValues)
                && selectedValues.containsAll(oldSelectedValues)) {
            canvioEnlaPropiedad = false;
        } else {
            canvioEnlaPropiedad = true;
            String valoresAntiguos = "";
            Iterator it = oldSelectedValues.iterator();
            while (it.hasNext()) {
                String val = (String) it.next();
                valoresAntiguos += val;
                if (it.hasNext()) {
                    valoresAntiguos += ",";
                }
            }
            String valoresNuevos = "";
            it = selectedValues.iterator();
            while (it.hasNext()) {
                String val = (String) it.next();
                valoresNuevos += val;
                if (it.hasNext()) {
                    valoresNuevos += ",";
                }
            }
            if (valoresAntiguos.equals(valoresNuevos)) {
                canvioEnlaPropiedad = false;
            }
        }

        // Events fire only when the checks above found a change.
        if (canvioEnlaPropiedad) {
            firePropertyChange("_property", null, null);
            attributeForm.firePropertyChange("_refresh_properties", null, null);
        }
        // This runtime test uses only the set comparison, not the joined strings, so ["a,b"]
        // against ["a","b"] can still reach notifyModel.
        if (EditPartUtilities.isRuntimeActive()) {
            if (((!(attributeForm.getAttributeStyle() instanceof DropDown) || !(attributeForm.getAttributeStyle() instanceof NativeDropDown))
                    && ((!oldSelectedValues.containsAll(selectedValues) || !selectedValues
                            .containsAll(oldSelectedValues))))) {
                EditorManager.notifyModel(attributeForm);
            }

        }

    }

    /**
     * Gets the selected values.
     * 
     * @return the selectedValues
     */
    public List<String> getSelectedValues() {
        // The model's own list is returned, not a copy, so changes made by the caller alter the
        // model's selection.
        return selectedValues;
    }

    /**
     * The value model's members read and change this model's value and selection.
     */
    @Override
    public Object getValue() {
        return getValue2();
    }

    /**
     * Routed through setValue2, so events fire only when the value actually changes.
     */
    @Override
    public void setValue(Object value) {
        setValue2(value);
    }

    /**
     * Category selections go through setSelectedValues; for other forms the call is ignored.
     */
    @Override
    public void applySelectedValues(List<String> currentSelection) {
        setSelectedValues(currentSelection);
    }

}
