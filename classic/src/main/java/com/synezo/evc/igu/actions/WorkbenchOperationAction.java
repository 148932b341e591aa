/*
 * Wraps an Operation as a workbench action whose label, tooltip and icon come from resource
 * bundles keyed by the operation's name. Each run builds a new instance of the operation's class
 * from its model, shows an OperationForm with its parameters, and passes the form's result code to
 * handleResult. handleResult may ask for confirmation, execute the operation again and call itself
 * with the new code. The outcome of the last run is kept in succeeded.
 */
package com.synezo.evc.igu.actions;

import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.dialogs.OperationForm;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Operation action for workbench
 */
public class WorkbenchOperationAction extends Action implements
        ActionFactory.IWorkbenchAction {

    public static final String ID = "com.synezo.evc.igu.actions.WorkbenchOperationAction";

    /**
     * The registered operation. It serves as the pattern for new instances and is never executed
     * itself.
     */
    Operation operation;

    /**
     * The instance built by the last run. handleResult reads it and the parameters field, so
     * handleResult needs a prior run.
     */
    Operation runningOperation;

    IWorkbenchWindow window;

    ResourceBundle icons;

    List parameters;

    /**
     * Becomes true only when a result code of 0 is handled.
     */
    boolean succeeded = false;

    private ResourceBundle exceptionBundle = ResourceBundle.getBundle(
            "locale.Exceptions", SXDLocale.getCurrent());

    /**
     * Workbench Operation Action constructor
     *
     * @param window    workbench window
     * @param operation Operation to register in workbench
     */
    public WorkbenchOperationAction(IWorkbenchWindow window, Operation operation) {
        super();
        this.operation = operation;
        // The id is the operation class's canonical name, not the ID constant.
        setId(operation.getClass().getCanonicalName());
        this.window = window;
        ResourceBundle messages = ResourceBundle.getBundle("locale.Operations",
                SXDLocale.getCurrent());
        this.icons = ResourceBundle.getBundle("locale.OperationsIcons",
                SXDLocale.getCurrent());
        // ResourceBundle.getString throws MissingResourceException when the operation name has no
        // entry.
        setText(messages.getString(operation.getName()));
        setToolTipText(messages.getString(operation.getName()));
        updateImage();
    }

    /**
     * Nothing to dispose.
     */
    public void dispose() {
    }

    /**
     * Update the icon image
     */
    public void updateImage() {
        setImageDescriptor(EVCPlugin.getImageDescriptor("icons" + File.separator
                + "Actions images"
                + File.separator + icons.getString(operation.getName())));
    }

    /**
     * Run the operation. Called when the user pressed the associated icon.
     */
    @Override
    public void run() {
        // Reset first, so a cancelled or failing run reads as not succeeded.
        this.succeeded = false;
        // The operation class needs a public constructor taking exactly one AbstractModel;
        // otherwise getConstructor throws and the catch below handles it.
        Class[] p_cs = {AbstractModel.class};
        Object[] p_ob = {operation.getModel3()};
        try {
            Constructor constructor = operation.getClass()
                    .getConstructor(p_cs);
            // The new instance gets the registered operation's getModel3() value, so each run
            // starts from fresh state.
            runningOperation = (Operation) constructor.newInstance(p_ob);
            parameters = runningOperation.getParametersToShow();
            OperationForm operationForm = new OperationForm(
                    window.getShell(),
                    runningOperation, parameters);
            int res = operationForm.open();

            handleResult(res);

        } catch (Exception e) {
            // Any exception, including reflective failures, leaves succeeded false, is logged, and
            // is reported as fatal.
            this.succeeded = false;

            GefResources.LOGGER.error(this, e);
            ErrorReporter.reportFatalError(e);
        }
    }

    /**
     * @return whether the last run completed successfully
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * Reacts to the result code returned by the operation form or the operation.
     *
     * @param result the result code
     */
    public void handleResult(int result) {
        // 0 means success, 2 failure, 3 a confirmation request, and -2 a warning. Any other code
        // leaves succeeded as it was.
        switch (result) {
            case 2:
                succeeded = false;
                break;
            case 3:
                // the operation asks the user to confirm its first parameter
                OperationParameter param = (OperationParameter) parameters.get(0);
                String msg = param.getName();
                if (MessageDialog2.showConfirm(window.getShell(), "", msg)) {
                    param.setValue(Boolean.TRUE);
                } else {
                    param.setValue(Boolean.FALSE);
                }
                // Executes the operation again with the updated parameters and handles that code
                // the same way. For example, 3 and then 0 asks once and ends with succeeded true,
                // while repeated 3s keep asking.
                result = runningOperation.execute2(parameters, true);
                handleResult(result);
                break;
            case -2:
                // The warning shows the running operation's getLabel2() text directly as the
                // message.
                String key = runningOperation.getLabel2();
                MessageBox mb = new MessageBox(window.getShell(),
                        SWT.ICON_WARNING | SWT.OK);
                mb.setMessage(key);
                mb.open();
                break;
            case 0:
                succeeded = true;
                break;
            default:
                break;
        }
    }

}
