package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation to store by command pattern the addition of plain object to the model
 */
public class PlainCreateOperation extends AbstractToggleWidgetCreator<CheckBox2> {

    /**
     * The creation steps come from AbstractToggleWidgetCreator; this class only supplies the
     * StringProperty instance.
     */
    public PlainCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected CheckBox2 createInstance() {
        return new CheckBox2();
    }

}
