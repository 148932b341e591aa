/*
 * Runs an Action object passed in directly and stays enabled at all times; any exception from the
 * action is thrown on to the caller.
 */
package com.synezo.evc.gui.main.toolbars.menu.handlers;

import com.synezo.evc.gui.main.actions.Action;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class DirectActionHandler extends ActionHandler {
    public DirectActionHandler(Action action) {
        // Whatever the factory returns for the empty id is replaced on the next line.
        super("");
        this.action = action;
    }
    
    @Override
    @Execute
    public void execute(IWorkbench workbench) {
        if (action != null) {
            action.executeNow();
        }
    }
    
    @Override
    @CanExecute
    public boolean canExecute() {
        return true;
    }
}
