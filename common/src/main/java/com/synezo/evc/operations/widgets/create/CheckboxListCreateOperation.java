package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation used to create a CheckBoxList.
 */
public class CheckboxListCreateOperation extends WidgetCreateOperation<CheckBoxList> {

    public CheckboxListCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected CheckBoxList createInstance() {
        return new CheckBoxList(null);
    }

    /**
     * A new check box list holds "new value 1" to "new value 3", as a new radio button group.
     */
    @Override
    protected void configure(CheckBoxList list) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            values.add("new value " + (i + 1));
        }
        list.setValue((Object) values);
    }
}
