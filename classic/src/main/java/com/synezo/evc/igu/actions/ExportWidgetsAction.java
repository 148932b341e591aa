/*
 * Workbench action that exports a project's user widgets. The constructor sets the action id and a
 * localized label and tooltip. run builds an export operation from the project's user widget
 * manager, wraps it in an OperationCommand and executes it.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.widgets.ExportWidgetsOperation;
import com.synezo.evc.vp.model.VpProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Exports the project's user widgets
 */
public class ExportWidgetsAction extends Action implements IWorkbenchAction {
    public static final String ACTION_ID = "com.synezo.evc.igu.actions.exportWidgets";
    private EVCProjectModel project;

    public ExportWidgetsAction(EVCProjectModel project) {
        super();
        setId(ACTION_ID);
        ResourceBundle properties = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(properties.getString("widgetLibrary") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.18")); //$NON-NLS-1$
        this.project = project;
    }

    public void dispose() {
    }

    @Override
    public void run() {
        // Casts the project to VpProjectModel, so a project of any other model type fails here
        // with a ClassCastException.
        ExportWidgetsOperation exportWidgetsOperation = new ExportWidgetsOperation(((VpProjectModel) project).getUserWidgetManager());
        // The command gets a null edit domain and is executed directly, not pushed on a command
        // stack.
        OperationCommand command = new OperationCommand(null, exportWidgetsOperation);
        command.execute();
    }
}
