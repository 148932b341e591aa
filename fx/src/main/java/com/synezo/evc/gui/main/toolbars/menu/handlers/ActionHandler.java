/*
 * Gives an Eclipse 4 menu or toolbar entry one Action, looked up from its id. The workbench calls
 * canExecute to enable the entry and execute to run the action. A null action leaves the entry
 * enabled but inert.
 */
package com.synezo.evc.gui.main.toolbars.menu.handlers;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.SelectionAction;
import com.synezo.reporter.ErrorHandler;
import com.sun.javafx.tk.Toolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class ActionHandler {
    protected Action action;
    
    public ActionHandler(String actionID) {
        action = ActionFactory.createAction(actionID);
    }
    
    @Execute
    public void execute(IWorkbench workbench) {
        if (action != null) {
            try {
                action.executeNow();
            } catch (Exception e) {
                try {
                    // Inside try so that reportFatal in the finally block still runs if leaving
                    // the nested loops throws.
                    Toolkit.getToolkit().exitAllNestedEventLoops();
                } finally {
                    ErrorHandler.reportFatal(e);
                }
            }
        }
    }
    
    @CanExecute
    public boolean canExecute() {
        // A locked editor disables the entry before the action's items are refreshed.
        if (EditorContext.isLocked()) {
            return false;
        }
        // Passes the current selection to selection-based actions, so isAvailable below judges
        // what is selected now.
        if (action instanceof ItemsAction) {
            ((ItemsAction) action).setItems(((ItemsAction) action).getSelectedWidgets());
        } else if (action instanceof SelectionAction) {
            ((SelectionAction) action).setItems(((SelectionAction) action).getSelectedWidgets());            
        }
        return action == null ? true : action.isAvailable();
    }
    
    public String getLabel() {
        return action == null ? "" : action.getHelpText();
    }
    
    public List<String> getOptions() {
        return action == null ? new ArrayList<String>() : action.getShortcutList();
    }
}
