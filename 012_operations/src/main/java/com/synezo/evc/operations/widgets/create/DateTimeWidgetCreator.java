package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.DateInputAction;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Builds a DateInputAction set to InputDateType.DATETIME; apart from that value it matches the
 * date and time creators.
 */
public class DateTimeWidgetCreator extends WidgetCreateOperation<DateInputAction>
{

    public DateTimeWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected DateInputAction createInstance()
    {
        DateInputAction dateinput = new DateInputAction();
        dateinput.a(InputDateType.DATETIME);
        return dateinput;
    }
}
