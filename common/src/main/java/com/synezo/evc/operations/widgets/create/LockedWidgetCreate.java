/*
 * Creates a RichTextModel through the injected-class base operation; the only extra step is a
 * layout refresh in configure.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Creates a RichTextModel of the subclass given in clazz.
 */
public class LockedWidgetCreate extends InjectedWidgetCreateOperation<RichTextModel> {

    public LockedWidgetCreate(Class<? extends RichTextModel> clazz,
            ModelElement element) {
        super(clazz, element);
    }
    
    @Override
    protected void configure(RichTextModel widget) {
        // The widget's layout is recomputed once it has been created.
        widget.updateLayout();
    }
}
