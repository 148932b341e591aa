package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.TextAction;
import com.synezo.siteXmlDef.model.ModelElement;

public class TextInputWidgetCreator extends WidgetCreateOperation<TextAction> {

    public TextInputWidgetCreator(ModelElement originator) {
        super(originator);
    }


    @Override
    protected TextAction createInstance() {
        TextAction ret=new TextAction();
       
        // This creator always sets the TEXT type explicitly rather than leaving the constructor's
        // choice in place.
        ret.a(InputTextType.TEXT);
      
        return ret;
    }


}
