/*
 * Creates a Slice shape already sized 100 by 100 in createInstance, and leaves every later
 * creation step to the inherited WidgetCreateOperation behaviour.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;

public class ShapeWidgetCreator extends WidgetCreateOperation<Slice>
{
    //<editor-fold desc="Constructors">
    public ShapeWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    //</editor-fold>

    //<editor-fold desc="build">
    @Override
    protected Slice createInstance()
    {

        Slice shape = new Slice();
        shape.setSize(new Size(100, 100));
        return shape;
    }
    
    //</editor-fold>
}
