package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.siteXmlDef.model.ModelElement;

public class TimeWidgetCreator extends WidgetCreateOperation<InputDate> {

    public TimeWidgetCreator(ModelElement originator) {
        super(originator);
    }



    @Override
    protected InputDate createInstance() {
        InputDate ret=new InputDate();
        // The TIME value on the shared InputDate class is all that separates this creator
        // from the date ones.
        ret.setDateType(InputDateType.TIME);
        return ret;
    }

    

}
