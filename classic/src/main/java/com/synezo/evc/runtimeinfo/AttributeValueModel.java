/*
 * Holds the value that a runtime form attribute shows and writes each change back to its form.
 * setValue compares the new value with the stored one and passes the result as the update flag to
 * applyValue. applyValue sends CategoryItem forms to applySelectedValues, which ignores that flag,
 * and stores a single value for other forms. Outside preview both paths write the form's default;
 * in preview they write the form's mutable VALUE or SELECTED_VALUE property and may also call
 * EditorManager.notifyModel.
 */
package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.InputDate;
import com.synezo.evc.model.businessObjects.style.InputDateTime;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeValueModel extends AbstractModel {

    AttributeForm form;
    Object value = "";
    /**
     * Selection for CategoryItem forms; it is cleared and refilled in place, never replaced, so
     * the list returned by getSelectedValues always shows the latest selection.
     */
    List<String> selectedValues = new ArrayList<String>();

    public AttributeValueModel(AttributeForm form) {
        this.form = form;
        this.value = form.getDefaultValue();
    }

    @Override
    public String getId() {
        return null;
    }

    public AttributeForm getForm() {
        return form;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        // An equal value is still written back, but with update false, so a non-category form
        // fires no property change.
        if (this.value.equals(value)) {
            applyValue(value, false);
        } else {
            applyValue(value, true);
        }
    }

    public void applyValue(Object value, boolean update) {

        if (form instanceof CategoryItem) {
            if (value instanceof List) {
                applySelectedValues((List<String>) value);
            } else {
                List<String> valueList = new ArrayList<String>();
                // A single value must be a String and becomes a one-element selection, e.g. "A"
                // gives ["A"].
                valueList.add((String) value);
                applySelectedValues(valueList);
            }
        } else {

            // Read before the value is overwritten below; it is null when the form has no VALUE
            // property.
            String previousValue = (getForm().getProperty(MutablePropertyType.VALUE) != null)
                    ? (String) getForm().getProperty(MutablePropertyType.VALUE).getValue() : null;
            // A null value keeps the property's current value, e.g. null with a property value of
            // "abc" stores "abc".
            value = (value == null) ? previousValue : value;

            this.value = value;

            // Outside preview the form's default value is edited; in preview only the runtime
            // property changes and the default stays as it was.
            if (!GefHelpers.isPreviewActive()) {
                form.setDefaultValue(value);
            } else {
                if (form.getProperty(MutablePropertyType.VALUE) != null) {
                    form.getProperty(MutablePropertyType.VALUE).setValue(value);
                }
            }

            if (update) {
                // The event carries the new value, and then the form is asked to refresh its
                // properties.
                firePropertyChange("_property", null, value);
                getForm().firePropertyChange("_refresh_properties", null, null);
            }

            if (GefHelpers.isPreviewActive()) {

                // Only date, time, date-time and file styles notify the editor manager, and only
                // when a previous value existed and differs.
                if (((form.getAttributeStyle() instanceof InputDate)
                        || (form.getAttributeStyle() instanceof InputTime)
                        || (form.getAttributeStyle() instanceof InputDateTime)
                        || (form.getAttributeStyle() instanceof InputFile))) {
                    if (previousValue != null) {
                        if (!previousValue.equals(value)) {
                            EditorManager.notifyModel(form);
                        }
                    }
                }
            }
        }
    }

    public void applySelectedValues(List<String> currentSelection) {

        if (!(form instanceof CategoryItem)) {
            return;
        }

        // The previous selection is copied before the write below, because in preview that write
        // replaces the property's value with selectedValues.
        List<String> previousSelection = new ArrayList<String>();
        if (((CategoryItem) form).getProperty(MutablePropertyType.SELECTED_VALUE) != null) {
            previousSelection.addAll((List<String>) ((CategoryItem) form).getProperty(MutablePropertyType.SELECTED_VALUE).getValue());
        }

        selectedValues.clear();
        selectedValues.addAll(currentSelection);

        if (!GefHelpers.isPreviewActive()) {
            ((CategoryItem) form).setDefaultSelectedValue(selectedValues);
        } else {
            if (((CategoryItem) form).getProperty(MutablePropertyType.SELECTED_VALUE) != null) {
                ((CategoryItem) form).getProperty(MutablePropertyType.SELECTED_VALUE).setValue(selectedValues);
            }
        }

        // Compared as sets, ignoring order and repeats, so ["a","b"] against ["b","a"] fires
        // nothing.
        if (!previousSelection.containsAll(selectedValues)
                || !selectedValues.containsAll(previousSelection)) {

            // The comma-joined strings are compared as well: ["a,b"] against ["a","b"] differ as
            // sets but both join to "a,b", so no event is fired.
            String previousValue = "";
            Iterator<String> it = previousSelection.iterator();
            while (it.hasNext()) {
                String s = it.next();
                previousValue += s;
                if (it.hasNext()) {
                    previousValue += ",";
                }
            }

            String currentValue = "";
            it = selectedValues.iterator();
            while (it.hasNext()) {
                String s = it.next();
                currentValue += s;
                if (it.hasNext()) {
                    currentValue += ",";
                }
            }

            if (!previousValue.equals(currentValue)) {
                firePropertyChange("_property", null, null);
                form.firePropertyChange("_refresh_properties", null, null);
            }
        }

        // In preview, a selection that differs as a set is also passed to
        // EditorManager.notifyModel, subject to the style check.
        if (GefHelpers.isPreviewActive()) {
            if (!(form.getAttributeStyle() instanceof DropDown)
                    || !(form.getAttributeStyle() instanceof NativeDropDown)) {
                if (!previousSelection.containsAll(selectedValues)
                        || !selectedValues.containsAll(previousSelection)) {
                    EditorManager.notifyModel(form);
                }
            }
        }
    }

    public List<String> getSelectedValues() {
        return selectedValues;
    }
}
