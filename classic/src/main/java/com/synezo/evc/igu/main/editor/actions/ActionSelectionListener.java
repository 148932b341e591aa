/*
 * Runs the action tied to one drop-down menu entry when that entry is clicked.
 */
package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener implements SelectionListener {

    final DropDownMenuCreator parent;
    private final IAction action;

    ActionSelectionListener(DropDownMenuCreator creator, IAction action) {
        this.parent = creator;
        this.action = action;
    }

    public void widgetSelected(SelectionEvent event) {
        // Enabled state is checked again at click time, not only when the menu item was built.
        if (this.action.isEnabled()) {
            this.action.run();
        }
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
