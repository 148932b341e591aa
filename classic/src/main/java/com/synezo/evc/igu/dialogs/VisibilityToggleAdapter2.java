/*
 * Marks the owner's delay-action button as selected through OptionsPanel2.selectButton, and shows
 * the delay-action panel only if it is not already visible.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisibilityToggleAdapter2 extends SelectionAdapter
{
    VisibilityToggleAdapter2(final OptionsPanel2 owner)
    {
        this.owner = owner;
    }


    public void widgetSelected(SelectionEvent e)
    {
        OptionsPanel2.selectButton(owner, owner.getDelayActionButton());
        if(!owner.getDelayActionPanel().isVisible())
            OptionsPanel2.showPanel(owner, owner.getDelayActionPanel());
    }


    private final OptionsPanel2 owner;
}
