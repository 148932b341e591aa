/*
 * Shows an information dialog with an indeterminate progress bar and one cancel button while an
 * update check runs in the background. The constructor resets the result fields and schedules an
 * UpdateCheckTask on a daemon timer, passing it this dialog. Package code writes results back
 * through the static accessors, and callers read them through the getters. Pressing any button
 * clears the system proxy properties and closes the dialog as cancelled.
 */
package com.synezo.evc.igu.dialogs.updates;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.ProxySettings;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;

import locale.SXDLocale;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.update.operations.IInstallFeatureOperation;

public class CheckUpdatesDialog extends MessageDialog2 {
	
	private Image commitImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "pcontrols" + File.separator + "pdialog" + File.separator + "commit.png"));

	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	/**
	 * Null until setLatestVersion stores a value; startUpdateCheck resets it to null.
	 */
	private PluginVersionIdentifier latestVersion;
	/**
	 * Starts as a new empty list on each check; getPendingOperations hands out this same list, not
	 * a copy.
	 */
	private List<IInstallFeatureOperation> pendingOperations;
	private String message;
	
	public CheckUpdatesDialog(Shell parentShell) {
		
		super(parentShell, Messages2.getMessage("CheckEVCUpdatesDialog.1"), DialogType.INFORMATION, Messages2
				.getMessage("CheckEVCUpdatesDialog.0"), new String[] { IDialogConstants.CANCEL_LABEL }, 0, 0);
		
		setIcon(commitImage);
		
		// The check is scheduled from the constructor, so the 2000 ms delay starts counting before
		// the dialog is opened.
		startUpdateCheck();
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite composite = super.createDialogArea(parent);
		// Indeterminate style animates by itself, so nothing needs to report progress values to
		// this bar.
		ProgressBar progressBar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.INDETERMINATE);
		GridData data = new GridData();
		data.heightHint = 5;
		data.horizontalAlignment = GridData.CENTER;
		data.widthHint = 378;
		data.grabExcessHorizontalSpace = true;
		progressBar.setLayoutData(data);
		return composite;
	}
	
	// Runs the update check after a short delay.
	private void startUpdateCheck(){
		this.pendingOperations = new ArrayList<IInstallFeatureOperation>();
		this.latestVersion = null;
		this.message = "";
		// A daemon timer thread does not keep the JVM alive; the scheduled task runs on that
		// thread, not the SWT UI thread.
		Timer timer = new Timer(true);
		timer.schedule(new UpdateCheckTask(this), 2000);
	}
	
	public PluginVersionIdentifier getLatestVersion(){
		return this.latestVersion;
	}
	
	public List<IInstallFeatureOperation> getPendingOperations(){
		return this.pendingOperations;
	}
	
	public String getMessage() {
		return message;
	}

	// Accessors for the update check tasks of this package

	static void setLatestVersion(CheckUpdatesDialog dialog, PluginVersionIdentifier version) {
		dialog.latestVersion = version;
	}

	static void applyReturnCode(CheckUpdatesDialog dialog, int code) {
		dialog.setReturnCode(code);
	}
	
	
	
	// Every button acts as cancel.
	@Override 
	protected void buttonPressed(int buttonId) { 
		// Proxy properties are cleared before the dialog closes.
		ProxySettings.clearSystemProxyProperties();
		super.buttonPressed(IDialogConstants.CANCEL_ID);
	}
	
	@Override
	public PButton createButton(PComposite parent, int id, String label,
			boolean defaultButton) {
		// The requested id is discarded, so even a button created with another id reports
		// CANCEL_ID.
		return super.createButton(parent, IDialogConstants.CANCEL_ID, label,
				defaultButton);
	}

}
