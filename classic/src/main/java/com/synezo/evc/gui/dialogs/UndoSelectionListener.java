package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Undo item of the expression builder: undoes on the command stack all ExpressionBuilderDialog
 * instances share.
 */
class UndoSelectionListener implements SelectionListener {
    final ExpressionBuilderDialog owner;

    UndoSelectionListener(ExpressionBuilderDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ExpressionBuilderDialog.commandStack.undo();
    }
}
