package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation to store by command pattern the addition of a button object to the model
 */
public class ButtonCreateOperation extends WidgetCreateOperation<ButtonModel> {

    public ButtonCreateOperation(ModelElement template) {
        super(template);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ButtonModel createInstance() {
        return new ButtonModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure(ButtonModel widget) {
        // Set in configure, so the name exists before applyName runs.
        widget.setName("Button");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyName() {
        // Replaces the base naming: the label is derived automatically instead of copied from the
        // name with underscores replaced.
        widget.setAutoLabel(true);
        widget.updateLabelFromText();
    }

}
