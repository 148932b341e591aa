/*
 * Warning dialog shown when a serial number could not be registered over the network, offering
 * registration through the web browser instead. createButtonsForButtonArea replaces the cancel
 * label given to the superclass with two buttons, id 0 for the browser and id 1 for close, and
 * buttonPressed sends id 0 to okPressed.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.KeyEncoder;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.util.widgets.BrowserLauncher;

import java.net.URLEncoder;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

public class ConnectionErrorDialog extends com.synezo.pcontrols.pdialog.MessageDialog2 {

	private String serialNumber;

	public ConnectionErrorDialog(String serialNumber, Shell parent) {
		super(
				parent, 
				"Acme Designer connection error", 
				DialogType.WARNING, 
				"Acme Designer has been unable to register your serial number due to a problem with the Internet connection. " +
				"This can be caused by your computer not being able to reach vendor.example. " +
				"Please make sure you have access to internet. " +
				"In some cases firewalls and proxys can block the access of Acme Designer to the register server.", 
				new String[]{IDialogConstants.CANCEL_LABEL}, 
				0, 
				0
		);
		this.serialNumber = serialNumber;
	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		createButton(parent, 0, "Register using your web browser", true);
		createButton(parent, 1, Messages2.getMessage("GenericButton.CLOSE"), false);
	}

	@Override
	protected void buttonPressed (int buttonId) {
		if(buttonId == 0) {
			okPressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void okPressed(){

		// The installation id must parse as a long; this parse and the key call run before the try
		// block, so their exceptions are not caught here.
		final String proxyId = Application.instance.getInstallationId();
		final String encrypted = KeyEncoder.getActivationKey(serialNumber, Long.parseLong(proxyId));

		String hostname = "";
		String hardDiskId = "";

		try {

			hostname = KeyEncoder.getHostName();
			hardDiskId = Runtime.getRuntime().availableProcessors()+"";
			// Example: host "pc1" with 4 processors gives the hashCode of the string "pc1_4".
			hardDiskId = ((hostname+"_"+hardDiskId).hashCode()+"");

			GefUtilities.prototyperLogger.info("Activation key: <hidden>");
			GefUtilities.prototyperLogger.info("Hash:"+hardDiskId);

			BrowserLauncher.openWithBrowser("http://www.vendor.example/backendnew/activatelicensefirst?number="+ URLEncoder.encode(serialNumber, "UTF-8")+"&key="+encrypted+"&hash="+hardDiskId);
			// The dialog closes only when encoding and launching the browser did not throw;
			// otherwise the stack trace is printed and the dialog stays open.
			super.okPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
