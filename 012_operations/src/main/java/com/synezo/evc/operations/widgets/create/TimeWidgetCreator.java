package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.DateInputAction;
import com.synezo.siteXmlDef.model.ModelElement;

public class TimeWidgetCreator extends WidgetCreateOperation<DateInputAction> {

    public TimeWidgetCreator(ModelElement originator) {
        super(originator);
    }



    @Override
    protected DateInputAction createInstance() {
        DateInputAction ret=new DateInputAction();
        // The TIME value on the shared DateInputAction class is all that separates this creator
        // from the date ones.
        ret.a(InputDateType.TIME);
        return ret;
    }

    

}
