/*
 * A select that puts the first choice into the selection whenever new choices leave it empty or
 * holding a value that is gone.
 */
package com.synezo.evc.model.actions;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleSelect extends SelectInput {

    public SingleSelect(ComponentContainer parent) {
        super(parent);
    }

    @Override
    public void setValue(Object value) {
        // The argument must be a List. With ["a","b"], an empty selection or one of ["c"] becomes
        // ["a"], while ["b"] stays. An empty argument leaves the selection as it is. The check
        // uses the argument, not the list super.setValue stored.
        super.setValue(value);
        if (((List<String>) value).size() > 0) {
            if (getSelectedValues().isEmpty() || !((List<String>) value).contains(getSelectedValues().get(0))) {
                final List<String> selectedValues = new ArrayList<>();
                selectedValues.add(((List<String>) value).get(0));
                setSelectedValues(selectedValues);
            }
        }
    }

    @Override
    public String getDefaultName() {
        return "Select";
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public Boolean isApiHorizontal() {
        return null;
    }
    
}
