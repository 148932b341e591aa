package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Redo item of the expression builder: redoes on the command stack all ExpressionBuilderDialog
 * instances share.
 */
class RedoSelectionListener implements SelectionListener {
    final ExpressionBuilderDialog owner;

    RedoSelectionListener(final ExpressionBuilderDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent se) {
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        ExpressionBuilderDialog.commandStack.redo();
    }
}
