/*
 * Creates a date widget: a new InputDate whose date type is set to DATE before it is returned,
 * with every later creation step inherited unchanged.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.siteXmlDef.model.ModelElement;

/**
Creation of a date widget instance
*/
public class DateWidgetCreator extends WidgetCreateOperation<InputDate>
{
    public DateWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected InputDate createInstance()
    {
        InputDate dateinput = new InputDate();
        dateinput.setDateType(InputDateType.DATE);

        return dateinput;
    }
}
