package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.MultiSelectListAttributeForm;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation used to create a MultiSelectListAttributeForm.
 */
public class MultiSelectListCreateOperation extends WidgetCreateOperation<MultiSelectListAttributeForm> {

    public MultiSelectListCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected MultiSelectListAttributeForm createInstance() {
        return new MultiSelectListAttributeForm(null);
    }

    /**
     * A new list is enabled and holds "new value 1" to "new value 3", as a new single-select list.
     */
    @Override
    protected void configure(MultiSelectListAttributeForm list) {
        list.setEnabled(true);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            values.add("new value " + (i + 1));
        }
        list.setValue(values);
    }
}
