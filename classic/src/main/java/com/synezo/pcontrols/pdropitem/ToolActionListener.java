package com.synezo.pcontrols.pdropitem;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Class to run an action when the toolbar for that action is selected
 */
class ToolActionListener implements SelectionListener {

    /**
     * DropButton that this listener is registered on
     */
    final DropButton owner;
    /**
     * Action that needs to be run
     */
    private final Action action;

    /**
     * Constructor
     * @param owner
     * @param action
     */
    ToolActionListener(DropButton owner, Action action) {
        this.owner = owner;
        this.action = action;
    }

    /**
     * Called when widget is selected
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // Each normal selection runs the action once.
        action.run();
    }

    /**
     * Default selection deliberately runs nothing, so the action never runs twice.
     */
    public void widgetDefaultSelected(SelectionEvent event) {
        // Nothing to do on default selection
    }

}
