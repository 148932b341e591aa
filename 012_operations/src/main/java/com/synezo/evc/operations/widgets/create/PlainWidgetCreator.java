package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.PlainAction;
import com.synezo.siteXmlDef.model.ModelElement;

public class PlainWidgetCreator extends WidgetCreateOperation<PlainAction>
{

    public PlainWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected PlainAction createInstance()
    {
        // Returns a new PlainAction and overrides no other creation step.
        return new PlainAction();
    }
}
