package com.synezo.pcontrols.pdropitem;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Class to run an action when the menuitem
 * for that action is clicked
 */
class OptionActionListener implements SelectionListener {

    /**
     * Dropbutton that this listener is registered on
     */
    final DropItemWithMenu owner;
    /**
     * The action that needs to be run
     */
    private final Action action;

    /**
     * Constructor
     * @param owner dropbutton that this listener is registered on
     * @param action
     */
    OptionActionListener(DropItemWithMenu owner, Action action) {
        // The owner is kept with the action but is not needed to run it.
        this.owner = owner;
        this.action = action;
    }

    /**
     * Called when item selected
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // Each normal selection runs the action once; a default selection runs nothing.
        action.run();
    }

    /**
     * Required by the interface.
     */
    public void widgetDefaultSelected(SelectionEvent event) {
        // Nothing to do on default selection
    }

}
