package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.ImportListener;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/**
 * Imports parts of another project into the current project.
 */
public class ImportProjectPartsAction extends Action {

    /**
     * These bundles are field initializers, so they load for each instance before the constructor
     * body runs, using the locale current at creation.
     */
    ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
    ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
    ResourceBundle generalBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
    ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent()); //$NON-NLS-1$

    /** The id to register in the workbench. */
    public final String ACTION_ID = "com.synezo.evc.igu.actions.dd"; //$NON-NLS-1$

    /** The current IGU project model. */
    private EVCProjectModel project;

    /** The listener that has to handle this action. */
    private ImportListener handler;

    /**
     * Initializes this class.
     * 
     * @param project
     *            The current project.
     * @param handler
     *            The listener.
     */
    public ImportProjectPartsAction(EVCProjectModel project, ImportListener handler) {

        super();
        // The label is the bundle text followed by an ellipsis.
        setText(mainBundle.getString("prototype") + "...");
        setToolTipText(mainBundle.getString("importProjectPartsToolTip")); //$NON-NLS-1$
        setId(ACTION_ID);
        this.project = project;
        this.handler = handler;
    }

    /**
     * <p>
     * Imports selected pieces from another project.
     * </p>
     */
    @Override
    public void run() {

        // The import runs as the project import action's command on the shared stack.
        new ImportProjectAction(project, handler).run();
    }

    static EVCProjectModel getProject(ImportProjectPartsAction action) {
        return action.project;
    }

    static ImportListener getHandler(ImportProjectPartsAction action) {
        return action.handler;
    }

    /**
     * Lets classes in this package fire property changes on this action, which the inherited
     * method would not allow them to do directly.
     */
    static void fireChange(ImportProjectPartsAction action, String property, Object oldValue, Object newValue) {
        action.firePropertyChange(property, oldValue, newValue);
    }
}
