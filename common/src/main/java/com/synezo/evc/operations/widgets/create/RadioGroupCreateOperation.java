/*
 * Creates a required radio button list that starts with three placeholder values.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupCreateOperation extends WidgetCreateOperation<RadioButtonList> {
    public RadioGroupCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected RadioButtonList createInstance() {
        return new RadioButtonList(null);
    }

    @Override
    protected void configure(RadioButtonList w) {
        w.setRequired(true);
        List<String> values = new ArrayList<>();
        // Builds "new value 1" to "new value 3" and passes the list to setValue typed as Object.
        for (int i = 0; i < 3; i++) {
            values.add("new value " + (i + 1));
        }
        w.setValue((Object) values);
    }
}
