/*
 * Imports a screen into a project. run wraps an ImportPageActionOperation for the model in an
 * ImportPageCommand and executes it on Application.commandStack. The static package-level
 * accessors let other classes in the package read the action's Operations bundle and project.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ImportPageActionOperation;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ImportScreenAction extends Action implements IWorkbenchAction
{
    public static final String ID = "com.synezo.evc.igu.actions.importScreen";
    private EVCProjectModel model;

    private ResourceBundle bundle;

    /** Creates an action that imports a screen into the given project. */
    public ImportScreenAction(EVCProjectModel model)
    {
        super();

        setId(ID);
        // The label comes from the MainWindow bundle with "..." appended; the tooltip comes from
        // the Operations bundle kept in the field.
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        ResourceBundle windowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(windowBundle.getString("screen") + "...");
        setToolTipText(bundle.getString("importPage"));

        this.model = model;
    }

    /**
     * Nothing to release; the action registers no listeners.
     */
    public void dispose()
    {

    }

    @Override
    public void run()
    {
        // A new operation and a new command are created on each run.
        ImportPageActionOperation op = new ImportPageActionOperation(model);

        ImportPageCommand command = new ImportPageCommand(this, op);
        Application.commandStack.execute(command);
    }

    /**
     * Package-level access to the Operations bundle loaded in the constructor.
     */
    static ResourceBundle getBundle(ImportScreenAction screen)
    {
        return screen.bundle;
    }

    /**
     * Gives ImportPageAction the project the screen is imported into.
     */
    static EVCProjectModel getProject(ImportScreenAction screen)
    {
        return screen.model;
    }
}
