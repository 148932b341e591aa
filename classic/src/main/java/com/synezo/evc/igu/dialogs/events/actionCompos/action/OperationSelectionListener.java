/*
 * Runs when one of the new, modify or delete buttons is clicked in a business object's panel. It
 * first resets the panels of the other objects if an expression is already held. It then builds an
 * empty function for this operation and object and opens the editor on it. On confirmation the
 * editor rebuilds this panel's expression area.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

class OperationSelectionListener implements SelectionListener {

    final BusinessObjectActionComposite owner;

    private final PButton button;
    private final BusinessObject businessObject;
    private final PComposite composite;

    OperationSelectionListener(BusinessObjectActionComposite actionComposite, PButton b, BusinessObject bo,
                                      PComposite wrappingComposite) {
        owner = actionComposite;

        button = b;
        businessObject = bo;
        composite = wrappingComposite;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // When an expression already exists, each unselected button's panel gets its operation row
        // back. That panel's expression area is collapsed through a zero height hint and the
        // owner's selected data is cleared, so the old expression cannot outlive a switch of
        // object.
        if (BusinessObjectActionComposite.getSelectedData(owner) != null) {
            for (PButton b : BusinessObjectActionComposite.getButtons(owner)) {
                if (!b.getSelection()) {
                    Composite comp = (Composite) BusinessObjectActionComposite.getButtonPanels(owner).get(b);
                    Composite expr = (Composite) comp.getChildren()[0];
                    ((GridData) expr.getLayoutData()).exclude = false;
                    expr.setVisible(true);

                    BusinessObjectActionComposite.setSelectedData(owner, (FBOData) null);
                    ((GridData) comp.getChildren()[1].getLayoutData()).heightHint = 0;
                    owner.layout(true, true);
                }
            }
        }
        // The caption is lower-cased to match how createFunctionData compares it. If the editor is
        // cancelled, selectedData keeps whatever value it had after the reset above.
        FBOData data = BusinessObjectActionComposite.createFunctionDataFor(owner, button.getText().toLowerCase(), businessObject);
        BusinessObjectActionComposite.editDataOf(owner, data, composite);
    }

}
