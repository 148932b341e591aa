/*
 * Supplies a RadioButton as the widget instance for the toggle-widget creation base class. This
 * class itself sets no properties on it.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.RadioButton;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation used to create a {@link BooleanProperty} widget.
 *
 */
public class TagWidgetCreate extends AbstractToggleWidgetCreator {

    public TagWidgetCreate(ModelElement element) {
        super(element);
    }
    
    
    protected RadioButton createTag() {
        return new RadioButton();
    }
    
    @Override
    protected CanvasComponentModel createInstance() {
        return createTag();
    }
}
