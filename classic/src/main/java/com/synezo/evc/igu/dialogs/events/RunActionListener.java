/*
 * On selection, runs an EditEventCaseAction built from the owner's static model and event case
 * plus its instance getModel(), then lays out the enclosing composite again.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.actions.events.EditEventCaseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RunActionListener implements SelectionListener {
    final SmallExpressionComposite owner;

    RunActionListener(SmallExpressionComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        (new EditEventCaseAction(SmallExpressionComposite.getModel(owner),
                SmallExpressionComposite.getEventCase(owner), owner.getModel())).run();
        // The stored parent composite is laid out only while it is non-null and not disposed;
        // otherwise the owner's own SWT parent is laid out instead.
        if (SmallExpressionComposite.getParentComposite(owner) != null && !SmallExpressionComposite.getParentComposite(owner).isDisposed())
            SmallExpressionComposite.getParentComposite(owner).layout(true, true);
        else
            owner.getParent().layout(true, true);
    }
}
