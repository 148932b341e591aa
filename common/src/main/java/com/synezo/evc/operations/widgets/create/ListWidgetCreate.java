/*
 * Creates an enabled SelectListAttributeForm holding three placeholder values, "new value 1"
 * through "new value 3". The cast in configure expects the element returned by createInstance.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation used to create a SelectListAttributeForm.
 *
 */
public class ListWidgetCreate extends WidgetCreateOperation {
    
    public ListWidgetCreate(ModelElement element) {
        super(element);
    }

    /**
     * The SelectListAttributeForm is constructed with a null argument.
     */
    protected SelectListAttributeForm createList() {
        return new SelectListAttributeForm(null);
    }

    protected void configureList(SelectListAttributeForm list) {
        list.setEnabled(true);

        List<String> defaultListValues = new ArrayList();
        for (int i = 0; i < 3; i++) {
            defaultListValues.add("new value " + (i + 1));
        }
        list.setValue(defaultListValues);
    }

    @Override
    protected void configure(CanvasComponentModel element) {
        // Any element that is not a SelectListAttributeForm makes this cast throw
        // ClassCastException.
        configureList((SelectListAttributeForm) element);
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createList();
    }
}
