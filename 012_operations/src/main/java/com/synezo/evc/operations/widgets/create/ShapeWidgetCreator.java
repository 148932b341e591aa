package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.PlaceholderAction;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;

public class ShapeWidgetCreator extends WidgetCreateOperation<PlaceholderAction>
{
    //<editor-fold desc="Constructors">
    public ShapeWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    //</editor-fold>

    //<editor-fold desc="build">
    @Override
    protected PlaceholderAction createInstance()
    {

        PlaceholderAction shape = new PlaceholderAction();
        // Every new shape starts at 100 by 100; nothing else is configured here.
        shape.a(new Size(100, 100));
        return shape;
    }
    
    //</editor-fold>
}
