package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <p>Action to import a Custom Component into the current project.</p>
 * 
 */
public class ImportCustomComponentAction extends Action
        implements ActionFactory.IWorkbenchAction {

    /** ID of the Action */
    public static final String ID = "com.synezo.evc.igu.actions.importCustomComponent";

    /** project in which the Custom Component is imported */
    private EVCProjectModel project;

    /** UI elements locale bundle */
    private ResourceBundle bundle;

    /**
     * Constructor.
     * 
     * @param project
     *            project in which the Custom Component is imported
     */
    public ImportCustomComponentAction(EVCProjectModel project) {

        setId(ID);

        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        ResourceBundle bundleWindow = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

        setText(bundleWindow.getString("customComponent") + "...");
        setToolTipText(bundle.getString("importComponent"));

        this.project = project;
    }

    @Override
    public void run() {

        // A new operation and command are created on each run, so every import is its own undo
        // step.
        ImportCustomComponentOperation operation = new ImportCustomComponentOperation(project);
        ImportCustomComponentCommand command = new ImportCustomComponentCommand(this, operation);
        // Goes through the command stack; the command opens the import dialog during execute.
        Application.commandStack.execute(command);
    }

    /**
     * Nothing to release; the project and bundles are only referenced.
     */
    @Override
    public void dispose() {
        // Do nothing
    }

    /**
     * Gets bundle.
     *
     * @return bundle as ResourceBundle
     */
    ResourceBundle getBundle() {
        // Package-private so the command can title its file dialog from this action's bundle.
        return bundle;
    }

    /**
     * Gives ImportComponentAction the project the component is imported into.
     */
    static EVCProjectModel getProject(ImportCustomComponentAction action) {
        return action.project;
    }
}
