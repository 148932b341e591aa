/*
 * Handles the "edit" menu entry of one expression area. It opens the expression editor on the
 * owner's current selected data and rebuilds this area when the dialog confirms.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EditExpressionSelectionListener implements SelectionListener {

    final BusinessObjectActionComposite owner;

    private final PComposite composite;

    EditExpressionSelectionListener(BusinessObjectActionComposite actionComposite, PComposite wrappingComposite) {
        owner = actionComposite;
        composite = wrappingComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        BusinessObjectActionComposite.editDataOf(owner, BusinessObjectActionComposite.getSelectedData(owner), composite);
    }

}
