/*
 * Selection listener that calls redo on the static command stack of ExpressionBuilderDialog
 * whenever its widget is selected. Default selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RedoSelectionListener implements SelectionListener {
    final ExpressionBuilderDialog owner;


    RedoSelectionListener(ExpressionBuilderDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ExpressionBuilderDialog.commandStack.redo();

    }

}
