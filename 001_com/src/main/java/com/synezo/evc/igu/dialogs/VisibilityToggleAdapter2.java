package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selects the delay action button and shows its panel only when the panel is hidden.
 */
class VisibilityToggleAdapter2 extends SelectionAdapter
{
    VisibilityToggleAdapter2(final OptionsPanel2 owner)
    {
        this.owner = owner;
    }


    public void widgetSelected(SelectionEvent e)
    {
        owner.selectButton(owner.getDelayActionButton());
        if(!owner.getDelayActionPanel().isVisible())
            owner.showPanel(owner.getDelayActionPanel());
    }


    private final OptionsPanel2 owner;
}
