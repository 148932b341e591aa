package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.StringProperty;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation to store by command pattern the addition of plain object to the model
 */
public class PlainCreateOperation extends AbstractToggleWidgetCreator<StringProperty> {

    /**
     * The creation steps come from AbstractToggleWidgetCreator; this class only supplies the
     * StringProperty instance.
     */
    public PlainCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected StringProperty createInstance() {
        return new StringProperty();
    }

}
