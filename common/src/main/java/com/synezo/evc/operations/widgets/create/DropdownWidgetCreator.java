/*
 * Creates a native dropdown, passing null to its constructor; configure then enables it and
 * replaces its value with a list of three placeholder choices.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class DropdownWidgetCreator extends WidgetCreateOperation<NativeDropDownAttributeForm> 
{

    public DropdownWidgetCreator(ModelElement originator) 
    {
        super(originator);
    }



    @Override
    protected NativeDropDownAttributeForm createInstance() {
        return new NativeDropDownAttributeForm(null);
    }

    @Override
    protected void configure(NativeDropDownAttributeForm model) {
        model.setEnabled(true);
        List<String> choices=new ArrayList<String>();
        // With i running from 0 to 2 and i+1 shown, the choices are "new value 1", "new value 2"
        // and "new value 3".
        for (int i=0;i<3;i++){
            choices.add("new value "+(i+1));
        }
        model.setValue(choices);
    }

}
