package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Builds a InputDate set to InputDateType.DATETIME; apart from that value it matches the
 * date and time creators.
 */
public class DateTimeWidgetCreator extends WidgetCreateOperation<InputDate>
{

    public DateTimeWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected InputDate createInstance()
    {
        InputDate dateinput = new InputDate();
        dateinput.setDateType(InputDateType.DATETIME);
        return dateinput;
    }
}
