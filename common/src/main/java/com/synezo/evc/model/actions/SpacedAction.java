/*
 * Extends the select input with an integer spacing, zero by default, which the API getter reports
 * and copyTo carries to the target.
 */
package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A {@link SelectInput} with added {@link #spacing}.
 */
public abstract class SpacedAction extends SelectInput
{

    private int spacing = 0;

    public SpacedAction(ComponentContainer container) {
        super(container);
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public int getApiSpacing() {
        return spacing;
    }
    
    @Override
    public void copyTo(ModelElement siteElement) {
       // The target must be a SpacedAction, or the cast after this call throws ClassCastException.
       super.copyTo(siteElement);

        ((SpacedAction) siteElement).setSpacing(this.getSpacing());
    }
}
