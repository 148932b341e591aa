/*
 * Hands a constant-text condition to the owning command's showDecisionDialog; EventThread runs it
 * through syncExec, so the worker waits until the dialog call returns.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;

final class ShowDecisionRunnable implements Runnable {

    final EventThread owner;
    private final AbstractExpressionItem action;

    ShowDecisionRunnable(EventThread eventthread, AbstractExpressionItem abstractunaryexpressionitem) {
        owner = eventthread;
        action = abstractunaryexpressionitem;
    }

    public void run() {
        EventThread.getOwner(owner).showDecisionDialog((ExpressionConstantText) action);
    }
}
