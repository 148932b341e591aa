/*
 * Opens a dialog for recovering a project, as a workbench action. On run it creates a
 * ModifyBackupsOperation with a null argument only to learn which parameters should be shown. It
 * then passes those parameters, the window, the import listener and the close action to
 * RecoverProjectDialog. When the operation offers no parameter list, no dialog opens. The
 * constructor takes its label and tooltip from the MainWindow bundle for the current locale, and
 * its icon from the plugin's EditParts images folder.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.RecoverProjectDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ImportListener;
import com.synezo.evc.operations.projects.ModifyBackupsOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class RecoverProjectAction extends Action implements IWorkbenchAction {

    ResourceBundle iconsBundle;
    private IWorkbenchWindow window;
    private ImportListener handler;
    /**
     * Kept only to be handed to the dialog, which receives it unchanged; this action never invokes
     * it.
     */
    private IWorkbenchAction closeAction;

    public static String ACTION_ID = "com.synezo.evc.igu.actions.ModifyBackupsOperation"; //$NON-NLS-1$

    public RecoverProjectAction(IWorkbenchWindow window, ImportListener handler, IWorkbenchAction closeAction) {

        super();
        this.window = window;
        this.handler = handler;
        this.closeAction = closeAction;
        setId(ACTION_ID);

        ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());//$NON-NLS-1$
        iconsBundle = ResourceBundle.getBundle("locale.OperationsIcons", SXDLocale.getCurrent()); //$NON-NLS-1$

        setText(bundle.getString("recoverProject")); //$NON-NLS-1$
        setToolTipText(bundle.getString("recoverProject")); //$NON-NLS-1$

        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator + "EditParts images" + File.separator + "arrow-retweet.png")); //$NON-NLS-1$

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {

        // This one is needed for the IWorkbenchAction
    }

    /**
     * Executes the action.
     */
    @Override
    public void run() {

        // The operation is not executed here; it only supplies the parameter list the dialog
        // edits.
        ModifyBackupsOperation recoverProjectOperation = new ModifyBackupsOperation(null);
        List<OperationParameter> parameters = recoverProjectOperation.getParametersToShow();
        // A null list means there is nothing to ask the user, so the action does nothing.
        if (parameters != null) {
            RecoverProjectDialog dialog = new RecoverProjectDialog(window, parameters, handler, closeAction);
            dialog.open();
        }
    }
}
