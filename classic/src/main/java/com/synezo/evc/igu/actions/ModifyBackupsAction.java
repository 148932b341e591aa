/*
 * Workbench action for recovering a project from its backups. run asks a ModifyBackupsOperation,
 * created with a null argument, for the parameters to show, and opens a RecoverProjectDialog on
 * them when it gets a list back.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.RecoverProjectDialog;
import com.synezo.evc.operations.projects.ModifyBackupsOperation;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ModifyBackupsAction extends Action implements IWorkbenchAction {
    ResourceBundle iconBundle;
    private IWorkbenchWindow window;
    public static String ACTION_ID = "com.synezo.evc.igu.actions.ModifyBackupsOperation";

    public ModifyBackupsAction(IWorkbenchWindow window) {                
        this.window = window;

        setId(ACTION_ID);
        
        // Label and tooltip both come from the recoverProject key of the MainWindow bundle in the
        // current SXDLocale.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        iconBundle = ResourceBundle.getBundle("locale.OperationsIcons", SXDLocale.getCurrent());
        
        setText(resourceBundle.getString("recoverProject"));
        setToolTipText(resourceBundle.getString("recoverProject"));
    }

    @Override
    public void run() {
        List parameters = new ModifyBackupsOperation(null).getParametersToShow();
        // A null list means no dialog is opened.
        if(parameters!=null)
        {
            new RecoverProjectDialog(this.window, parameters).openDialog();
        }        
    }

    public void dispose() {
        
    }
}
