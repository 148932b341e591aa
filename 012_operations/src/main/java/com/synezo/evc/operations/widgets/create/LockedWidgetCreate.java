package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.TextAreaWidget;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Creates a TextAreaWidget of the subclass given in clazz.
 */
public class LockedWidgetCreate extends InjectedWidgetCreateOperation<TextAreaWidget> {

    public LockedWidgetCreate(Class<? extends TextAreaWidget> clazz,
            ModelElement element) {
        super(clazz, element);
    }
    
    /**
     * Beyond construction, the only setup is a layout recalculation.
     */
    @Override
    protected void configure(TextAreaWidget widget) {
        widget.updateLayout();
    }
}
