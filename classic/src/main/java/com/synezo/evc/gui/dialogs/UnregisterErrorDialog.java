/*
 * Shows an error dialog after a local unregistration could not be reported to the server, offering
 * one button that reports it through the user's web browser instead. The constructor stores the
 * serial number and key, and pressing the button builds a request URL from them plus a machine
 * hash. The dialog closes only if opening the browser succeeds.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.KeyEncoder;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.widgets.BrowserLauncher;

import java.net.URLEncoder;

import org.eclipse.swt.widgets.Shell;

public class UnregisterErrorDialog extends MessageDialog2 {

	private String sn;
	private String key;

	public UnregisterErrorDialog(String serialNumber, String key, Shell parentShell) {
		// The button array holds a single label, so its index 0 is both the only button id and the
		// default button.
		super(
				parentShell,
				"Acme Designer connection error",
				DialogType.ERROR,
				"", //$NON-NLS-1$
				new String[]{"Notify using your web browser"},
				0,
				0);
		setMessage("Your current copy of Acme Designer has been unregistered but you have been unable to notify it to Acme's servers due to a problem with the Internet connection. This can be caused by your computer not being able to reach acme.example. Please make sure you have access to internet. In some cases firewalls and proxys can block the access of Acme Designer to the unregister server.");
		
		this.sn = serialNumber;
		this.key = key;
	}
	
	 @Override
	protected void buttonPressed(int buttonId) {
		 // Button id 0 is the browser button, so it goes to okPressed; any other id keeps the base
		 // behaviour.
		 if (buttonId==0) okPressed();
		 else super.buttonPressed(buttonId);
	}
	
	 @Override
	protected void okPressed() {

		String hostName = "";
		String numProcessors = "";
		
		try {
			hostName = KeyEncoder.getHostName();
			numProcessors = ""+Runtime.getRuntime().availableProcessors();
			// The hash is the decimal String.hashCode of host name, underscore and processor
			// count, for example of "host_8", so it may be negative.
			String hash = ""+((hostName+"_"+numProcessors).hashCode());
			
			BrowserLauncher.openWithBrowser("http://www.acme.example/backendnew/deactivate-serial-offline?number="+URLEncoder.encode(sn,"UTF-8")+"&key="+key+"&hash="+hash);
			// Reached only when the browser launch did not throw; on any exception the stack trace
			// is printed and the dialog stays open.
			super.okPressed();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
}
