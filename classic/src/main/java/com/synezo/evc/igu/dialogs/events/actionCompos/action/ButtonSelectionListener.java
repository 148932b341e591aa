/*
 * Shows the owning composite's panel for one radio button whenever that button is selected, hiding
 * every other business object's panel.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonSelectionListener extends SelectionAdapter {

    final BusinessObjectActionComposite owner;
    private final PButton button;

    ButtonSelectionListener(BusinessObjectActionComposite actionComposite, PButton pButton) {
        super();
        owner = actionComposite;
        this.button = pButton;
    }


    public void widgetSelected(SelectionEvent e) {
        BusinessObjectActionComposite.showButtonPanelOf(owner, button);
    }

}
