/*
 * Renews the license. run clears the error and, when a license value is 6 and renewal is required,
 * offers unregistering instead and returns. Otherwise it checks that a test file can be written in
 * a folder taken from the license host, then runs RenewLicenseJob inside UpgradeCheckDialog. The
 * job reports back through writeResultCode and errorMessage. The switch that follows marks a
 * renewal pending, reopens a dialog with the serial number, or shows a warning, and a renewed
 * license ends with a notice and a workbench restart.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Renew the current license.
 *
 */
public class RenewLicenseAction extends Action {
	/** Serial number */
	private String serialNumber;

    public static String actionId = "com.synezo.evc.igu.actions.cf";

    public static final int statusRenewed = 1;
    public static final int statusRetry = 2;
    public static final int statusError = 3;
    public static final int statusFailed = 4;
    public static final int statusDone = 5;

    /**
     * This starts at statusFailed, so if the job never writes a code, the failure warning is
     * shown.
     */
    private int resultCode = statusFailed;
    protected String errorMessage;
    private boolean askConfirmation;

    public String getSerialNumber() {
    	return serialNumber;
    }

    /**
     * Inizialize the action.
     */
    public RenewLicenseAction(boolean askConfirmation) {
        super();
        setText(Messages2.getMessage("RenewLicenseAction.0"));
        setId(actionId);
        this.askConfirmation = askConfirmation;
    }

    @Override
    public void run() {
    	// The error is cleared on each run, including the rerun after a serial number warning.
    	errorMessage = null;
    	try {
    		com.jp.protection.pub.pro.f license = (com.jp.protection.pub.pro.f) Application.licenseManager.getLicenseHost();
    		if (license.n().a() == 6 && Application.licenseManager.isRenewalRequired()) {
    			if (MessageDialog.openQuestion(Application.getMainShell(),
                                               Messages2.getMessage("RenewLicenseAction.1"),
                                               Messages2.getMessage("RenewLicenseAction.2"))) {
    				new UnregisterLicenseAction().run();
    			}
    			return;
    		}
    	} catch(Exception e) {
    		// String.valueOf turns a null message into the text "null". After an exception here,
    		// the method still goes on to the writability check and the renewal job.
    		errorMessage = new StringBuilder(String.valueOf(e.getMessage())).toString();
    		resultCode = statusFailed;
    	}
    	// Check dataDir is writable
    	if (!checkWritable()) return;
        serialNumber = Application.licenseManager.getLicenseHost().n().e();
        ShellDialog dlg = new UpgradeCheckDialog(this, Application.getMainShell());
        try {
        	// This blocks until the job finishes. The job sets resultCode through writeResultCode
        	// before the switch reads it.
        	dlg.run(true, true, new RenewLicenseJob(this));

    		switch (resultCode) {
    		case statusRenewed:
    	   		Application.licenseManager.setRenewalPending(true);
    			break;
    		case statusRetry:
    			new OpenDialogAction(serialNumber, Application.getMainShell()).run();
    			break;
    		case statusError:
    			MessageDialog2.showWarning(Application.getMainShell(),
                                           Messages2.getMessage("RegisterLicenseAction.7"),
                                           errorMessage);
    			break;
    		case statusFailed:
    			MessageDialog2.showWarning(Application.getMainShell(),
                                           Messages2.getMessage("RegisterLicenseAction.10"),
                                           errorMessage);
    			break;
    		}
        } catch(InvocationTargetException e) {
			// When the cause matches and its text contains SerialNumberException, a warning is
			// shown and the whole action runs again from the start. Other invocation failures keep
			// whatever code the job set.
			if((e.getCause() instanceof dev.d.b) && ((dev.d.b)e.getCause()).a().toString().contains("SerialNumberException")){
				MessageDialog2.showWarning(Application.getMainShell(),
                                            Messages2.getMessage("RegisterLicenseAction.11"),
                                            Messages2.getMessage("RegisterLicenseAction.12"));
		        run();
		    }
        }
        catch(Exception e) {
        	resultCode = statusFailed;
        }

        if (resultCode == statusRenewed) {
        	MessageDialog2.showInformation(Application.getMainShell(),
                                           Messages2.getMessage("RenewLicenseAction.8"),
                                           Messages2.getMessage("RenewLicenseAction.9"));
            // The restart happens only while the workbench is running.
            if (PlatformUI.isWorkbenchRunning()) {
            	PlatformUI.getWorkbench().restart();
            }
        }
    }

    /**
     * @return the resultCode
     */
    public int getResultCode() {
    	return resultCode;
    }

   /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
    	return errorMessage;
    }

    private boolean checkWritable() {
         try {
			// A file named test is created and then removed. A SecurityException or an IOException
			// shows the same error and makes run return early.
			File f = new File(Application.licenseManager.getLicenseHost().f().i() + File.separator + "test");
			f.createNewFile();
			f.delete();
		} catch (SecurityException e) {
			MessageDialog2.showError(Application.getMainShell(),
                                     Messages2.getMessage("RegisterLicenseAction.15"),
                                     Messages2.getMessage("RegisterLicenseAction.16"));
            return false;
		} catch (IOException e) {
			MessageDialog2.showError(Application.getMainShell(),
                                     Messages2.getMessage("RegisterLicenseAction.15"),
                                     Messages2.getMessage("RegisterLicenseAction.16"));
            return false;
		}
		return true;
    }

    /**
     * A static hook for the renewal job to hand its result back to the action.
     */
    static void writeResultCode(RenewLicenseAction action, int resultCode) {
        action.resultCode = resultCode;
    }
}
