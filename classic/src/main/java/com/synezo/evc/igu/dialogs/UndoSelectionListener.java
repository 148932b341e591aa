/*
 * Undoes the last command on ExpressionBuilderDialog's command stack when the control is selected,
 * and ignores default selection. The stack is static, so it is shared by every dialog instance.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class UndoSelectionListener implements SelectionListener {
    final ExpressionBuilderDialog owner;

    UndoSelectionListener(final ExpressionBuilderDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent se) {
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        ExpressionBuilderDialog.commandStack.undo();
    }
}
