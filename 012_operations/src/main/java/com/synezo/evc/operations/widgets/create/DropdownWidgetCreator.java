package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.DropdownAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class DropdownWidgetCreator extends WidgetCreateOperation<DropdownAction> 
{

    public DropdownWidgetCreator(ModelElement originator) 
    {
        super(originator);
    }



    @Override
    protected DropdownAction createInstance() {
        return new DropdownAction(null);
    }

    @Override
    protected void configureModel(DropdownAction model) {
        model.l(true);
        // Seeds three placeholder options numbered from 1: "new value 1", "new value 2" and "new
        // value 3".
        List<String> choices=new ArrayList<String>();
        for (int i=0;i<3;i++){
            choices.add("new value "+(i+1));
        }
        model.a(choices);
    }

}
