/*
 * On selection, runs a CreateEventCaseAction built from the owner's static model and event case,
 * then lays out the enclosing composite again, with changed and all set.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.actions.events.CreateEventCaseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RunActionListener3 implements SelectionListener {
    final SmallExpressionComposite owner;

    RunActionListener3(SmallExpressionComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        (new CreateEventCaseAction(SmallExpressionComposite.getModel(owner), SmallExpressionComposite.getEventCase(owner))).run();
        // The stored parent composite is laid out only while it is non-null and not disposed;
        // otherwise the owner's own SWT parent is laid out instead.
        if (SmallExpressionComposite.getParentComposite(owner) != null && !SmallExpressionComposite.getParentComposite(owner).isDisposed())
            SmallExpressionComposite.getParentComposite(owner).layout(true, true);
        else
            owner.getParent().layout(true, true);
    }
}
