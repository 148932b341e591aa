package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputFile2;
import com.synezo.siteXmlDef.model.ModelElement;

public class PlainWidgetCreator extends WidgetCreateOperation<InputFile2>
{

    public PlainWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected InputFile2 createInstance()
    {
        // Returns a new InputFile2 and overrides no other creation step.
        return new InputFile2();
    }
}
