/*
 * Creates a text input widget: a new InputText with its text type set to TEXT, and every later
 * creation step inherited unchanged.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.InputText;
import com.synezo.siteXmlDef.model.ModelElement;

public class TextInputWidgetCreator extends WidgetCreateOperation<InputText> {

    public TextInputWidgetCreator(ModelElement originator) {
        super(originator);
    }


    @Override
    protected InputText createInstance() {
        InputText ret=new InputText();
       
        ret.setTextType(InputTextType.TEXT);
      
        return ret;
    }


}
