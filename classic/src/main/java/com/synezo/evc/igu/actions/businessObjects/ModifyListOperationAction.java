/*
 * Menu action that edits a business-object model through ModifySelectBOAttributeOperation. The
 * constructor labels the action and sets its icon from locale bundles keyed by the operation's
 * name. run wraps the work in a GEF Command and executes it on the shared
 * Application.commandStack, so the stack handles undo. The command collects values in a
 * BoValuesPanel, applies them with doOperation, and allows undo only after a successful, confirmed
 * run.
 */
package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.igu.dialogs.BoValuesPanel;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.actions.ModifySelectBOAttributeOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ModifyListOperationAction
    extends Action {

    private ResourceBundle generalMessages;

    private ResourceBundle operationsBundle;

    private ResourceBundle exceptionsBundle;

    AbstractModel model;

    ModifySelectBOAttributeOperation operation;

    private Shell getActiveShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    public ModifyListOperationAction(AbstractModel mdl) {
        model = mdl;
        operation = new ModifySelectBOAttributeOperation(mdl);
        // lookupLabel is static and opens its own Operations bundle, so it works before the bundle
        // fields below are assigned.
        setText(lookupLabel(operation.getName()));

        this.generalMessages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale
            .getCurrent());
        this.operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale
            .getCurrent());
        this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale
            .getCurrent());

        ResourceBundle localizated_OperationIcons = ResourceBundle.getBundle(
            "locale.OperationsIcons", SXDLocale.getCurrent());
        // The icon key is the operation name in the OperationsIcons bundle; the image is loaded
        // from icons/Actions images/<value>.
        String image_path = localizated_OperationIcons.getString(operation.getName());
        if (image_path != null)
            setImageDescriptor(EVCPlugin.getImageDescriptor("icons" + File.separator
                + "Actions images" + File.separator + image_path));
    }

    /**
     * Loads the Operations bundle for the current locale on each call; ResourceBundle.getString
     * throws MissingResourceException when the key is absent.
     */
    public static String lookupLabel(String key) {
        ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale
            .getCurrent());
        return bundle.getString(key);
    }

    public void run() {
        Command cmd = new modifyListCommand();
        // Executing through the command stack lets the stack record the command and call undo on
        // it later.
        Application.commandStack.execute(cmd);
    }

    public class modifyListCommand
        extends Command {
        int dialogResult;

        private int operationResult;

        public modifyListCommand() {
            super();
        }

        public void execute() {
            // Reset so that a canceled first dialog leaves 0, while dialogResult still makes
            // canUndo false.
            operationResult = 0;
            List parameters = operation.getParametersToShow();

            BoValuesPanel dialog = new BoValuesPanel(getActiveShell(), parameters);

            dialogResult = dialog.open();

            if (dialogResult == Dialog.OK) {
                List values = dialog.getOperationParameters();
                operationResult = operation.doOperation(values);

                // reopen the dialog until the operation succeeds (0) or is canceled (2);
                // the operation runs again even when the dialog is canceled
                while (operationResult != 0
                    && operationResult != 2) {
                    // The same dialog instance is reopened, so the values come from that one panel
                    // on every attempt.
                    dialogResult = dialog.open();
                    values = dialog.getOperationParameters();
                    operationResult = operation.doOperation(values);
                    // On cancel, operationResult keeps the result of this last doOperation call.
                    if (dialogResult == Dialog.CANCEL)
                        break;
                }
            }
        }

        public void undo() {
            operation.undo();
        }

        /**
         * Undo is allowed only when the last dialog closed with OK and the operation returned 0;
         * for example, a first attempt returning 1 followed by a retry that is confirmed with OK
         * and returns 0 can be undone.
         */
        public boolean canUndo() {
            if (dialogResult == Dialog.OK && operationResult == 0)
                return true;
            return false;
        }
    }

}
