/*
 * Base for creators of BooleanInput widgets. configure enables the new widget and, when the
 * settings hold custom check or uncheck images, sets them as its first and second pins.
 * applyLookAndFeel then gives it a fixed 16 by 16 size.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;

public abstract class AbstractToggleWidgetCreator<T extends BooleanInput> extends WidgetCreateOperation<T> {
        
    public AbstractToggleWidgetCreator(ModelElement originator){
        super(originator);
    }

    @Override
    protected void configure(T ret)  {
        ret.setEnabled(true);
        
        // Each image key is optional, and a missing one leaves that pin untouched; a present value
        // must be an ImageFile, or the cast throws ClassCastException.
        if (settings.get(ParameterKeyType.CUSTOM_CHECK_IMAGE.name())!=null){
            ret.setFirstPin((ImageFile)settings.get(ParameterKeyType.CUSTOM_CHECK_IMAGE.name()));
        }

        if (settings.get(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name())!=null){
            ret.setSecondPin((ImageFile)settings.get(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name()));
        }
        
    }
    
    
    @Override
    protected void applyLookAndFeel()  {
        // The base look runs first, so the 16 by 16 size below is the last size this method
        // writes.
        super.applyLookAndFeel();
        ((BooleanInput)getWidget()).setSize(16d, 16d);
    }
    
}
