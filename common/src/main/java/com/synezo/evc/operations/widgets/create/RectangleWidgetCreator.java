/*
 * Creates a RectangleModel and, once the base look and feel has been applied, gives it a default
 * size of 100 by 80.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class RectangleWidgetCreator extends WidgetCreateOperation<RectangleModel>
{

    public RectangleWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected RectangleModel createInstance()
    {
        return new RectangleModel();
    }

    @Override
    protected void applyLookAndFeel()
    {
        super.applyLookAndFeel();

        // Set after the base call, so this is the size the method leaves.
        getWidget().setSize(100d, 80d);
    }
}
