/*
 * Creates a required, non-editable dropdown that shows five rows and starts with three placeholder
 * values.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation to store by command pattern the addition of a widget to the model
 */
public class DropdownCreateOperation extends WidgetCreateOperation<DropDownAttributeForm> {
    public DropdownCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected DropDownAttributeForm createInstance() {
        return new DropDownAttributeForm(null);
    }

    @Override
    protected void configure(DropDownAttributeForm t) {
        t.setEditable(false);
        t.setRequired(true);
        t.setVisibleRows(5);
        List<String> values = new ArrayList<>();
        // Builds "new value 1" to "new value 3", and the list is then set as the dropdown's value.
        for (int i = 0; i < 3; i++) {
            values.add("new value " + (i + 1));
        }
        t.setValue(values);
    }
}
