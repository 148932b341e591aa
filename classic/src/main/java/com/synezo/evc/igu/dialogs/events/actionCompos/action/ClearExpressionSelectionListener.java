/*
 * Handles the "clear" menu entry of one expression area. It shows the operation row again and
 * disposes the rendered expression widgets. It also drops the owner's selected data, so validation
 * fails until a new operation is edited.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ClearExpressionSelectionListener implements SelectionListener {

    final BusinessObjectActionComposite owner;

    private final PComposite composite;

    ClearExpressionSelectionListener(BusinessObjectActionComposite actionComposite, PComposite wrappingComposite) {
        owner = actionComposite;
        composite = wrappingComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // composite is the expression area, which is child 1 of its panel. Child 0 of that panel
        // is the operation button row that gets restored here.
        Composite expr = (Composite) composite.getParent().getChildren()[0];
        ((GridData) expr.getLayoutData()).exclude = false;
        expr.setVisible(true);

        for (Control c : composite.getChildren()) {
            c.dispose();
        }
        BusinessObjectActionComposite.setSelectedData(owner, (FBOData) null);
        owner.layout(true, true);
    }

}
