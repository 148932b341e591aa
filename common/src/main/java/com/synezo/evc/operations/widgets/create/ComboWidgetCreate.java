/*
 * These are creation operations for a dropdown widget. createInstance builds a
 * DropDownAttributeForm, and configure sets it up as not editable, enabled, with five visible rows
 * and three placeholder values.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation used to create a {@link DropDownAttributeForm}.
 *
 */
public class ComboWidgetCreate extends WidgetCreateOperation {

    public ComboWidgetCreate(ModelElement element) {
        super(element);
    }

    /**
     * The DropDownAttributeForm is constructed with a null argument.
     */
    protected DropDownAttributeForm createCombo() {
        return new DropDownAttributeForm(null);
    }

    protected void configureCombo(DropDownAttributeForm combo) {
        combo.setEditable(false);
        combo.setEnabled(true);
        combo.setVisibleRows(5);
        List<String> comboValues = new ArrayList();
        // This produces "new value 1" through "new value 3".
        for (int i = 0; i < 3; i++) {
            comboValues.add("new value " + (i + 1));
        }
        combo.setValue(comboValues);
    }
    
    @Override
    protected void configure(CanvasComponentModel element) {
        // The cast throws ClassCastException unless the element is a DropDownAttributeForm, like
        // the one createInstance returns.
        configureCombo((DropDownAttributeForm) element);
    }
    
    @Override
    protected CanvasComponentModel createInstance() {
        return createCombo();
    }
}
