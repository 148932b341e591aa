/*
 * Progress task that registers a license for a `RegisterLicenseAction`. It URL-encodes the
 * action's license number and posts it to the licensing backend. It writes the returned bytes to
 * the license file, then activates them through the licensing facade, which may overwrite that
 * file with the activated license. Results go back to the action through its `message` field and
 * `RegisterLicenseAction.setState`, with codes 1 to 4. `run` sets the final code after activation,
 * based on whether a message was recorded.
 */
package com.synezo.evc.igu.actions;

import com.jp.protection.pub.pro.integration.LicensingProvider;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.synezo.evc.KeyEncoder;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.usernoteclient.UsernoteClient;

import dev.model.Customer;
import dev.error.FacadeException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Task to register a license.
 */
class RegisterLicenseTask implements IRunnableWithProgress {
	final RegisterLicenseAction action;
	/**
	 * Constructor.
	 */
	RegisterLicenseTask(RegisterLicenseAction action) {
		this.action = action;
	}
	
 /**
  * States set here: 4 for an empty response or a failure, 2 for an `IOException` or an activation
  * timeout, 3 when any message was recorded, otherwise 1.
  */
 public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    monitor.beginTask(Messages2.getMessage("RegisterLicenseAction.2"), IProgressMonitor.UNKNOWN);
    try {
      UsernoteClient client = UsernoteClient.getInstance();
      String encodedLicense;
      encodedLicense = URLEncoder.encode(RegisterLicenseAction.licenseNumberOf(action),"UTF-8");
      // The system property `synezo.licensing.backend`, when set, replaces the default base
      // address; "getlicense" is appended to either one.
      byte response[] = client.postPrototyperKey(System.getProperty("synezo.licensing.backend", "http://licensing.example/backendnew/") + "getlicense", encodedLicense);
      // Without license bytes there is nothing to activate, so the task stops with state 4.
      if(response == null || response.length == 0){
        action.message = Messages2.getMessage("RegisterLicenseAction.4");
        RegisterLicenseAction.setState(action, 4);
        return;
      }
      try{
        // The raw server response is stored first; in the success case, activation later replaces
        // it with the activated bytes.
        FileOutputStream fos = new FileOutputStream(Application.licenseManager.getLicenseHost().getLicenseReader().getLicenseFile());
        fos.write(response);
        fos.close();
      }catch(Exception e){
        // This does not return, so activation still runs; because the message is now set, a later
        // successful activation still ends as state 3.
        action.message = Messages2.getMessage("RegisterLicenseAction.3")+"  "+e.getMessage();
        RegisterLicenseAction.setState(action, 4);
      }
      try{
        activateLicense2(monitor, response);
      }catch (Exception e){
        // Only a `FacadeException` caused by a socket timeout maps to 2; any other activation
        // exception maps to 4. The return skips the final state choice below.
        if(e instanceof FacadeException
            &&((FacadeException)e).getCause()instanceof SocketTimeoutException){
          // A timeout can be retried later.
          RegisterLicenseAction.setState(action, 2);
        }else{
          RegisterLicenseAction.setState(action, 4);
        }
        return;
      }
      // This overwrites the state set inside `activateLicense2`: any message recorded earlier,
      // including the lock failure of result code 2, gives 3.
      if (action.message != null){
        RegisterLicenseAction.setState(action, 3);
      }else{
        RegisterLicenseAction.setState(action, 1);
      }
    }catch (IOException ioe){
      // Network problems; retry later.
      RegisterLicenseAction.setState(action, 2);
    }catch (Exception e) {
      // Catches everything that is not an `IOException`, for example a bad serial number in
      // `activateLicense2`, and records state 4.
      action.message = Messages2.getMessage("RegisterLicenseAction.5")+" "+e.getMessage();
      RegisterLicenseAction.setState(action, 4);
    }finally {
      // Closes the progress task on every path, including the early returns.
      monitor.done();
    }
  }
 
	
	/**
  * Activates a license.
  * 
  * @param monitor
  *            reference to the progress monitor
  * @param license
  *            the license bytes received from the server
  */
	private void activateLicense2(IProgressMonitor monitor, byte[] license){
		monitor.setTaskName(Messages2.getMessage("RegisterLicenseAction.6"));
		String activationKey;
		// The serial number must parse as a long; otherwise `NumberFormatException` propagates to
		// `run` and ends as state 4.
		String serialNumber = Application.licenseManager.getSerialNumber();
		activationKey = KeyEncoder.encodeActivation(RegisterLicenseAction.licenseNumberOf(action), Long.parseLong(serialNumber));
		
		HashMap customParams = new HashMap();
	    // Sends the hash of the host name, an underscore and the processor count as a decimal
	    // string; for example, "host_8" on an eight-core machine is hashed.
	    customParams.put("hostnamecpus", Integer.valueOf((KeyEncoder.getHostName2() + "_" + (new Integer(Runtime.getRuntime().availableProcessors())).toString()).hashCode()).toString());
	    
		LicensingFacadeResult result;
		result = LicensingProvider.getProvider("WS").getLicensingFacade().activateLicense(license, new Customer(), activationKey, "YOUR_LICENSE_USER", "YOUR_LICENSE_PASSWORD", customParams);
		// Only result codes 1 and 2 are handled; any other code leaves state and message
		// untouched, so `run` then sets 1 unless a message already exists.
		switch (result.getResult()){
		case 1: {
			// Success, store the license
			byte legalLicense[] = result.getLicenseBytes();
			if (legalLicense != null){
				try{
					FileOutputStream fos = new FileOutputStream(Application.licenseManager.getLicenseHost().getLicenseReader().getLicenseFile());
					fos.write(legalLicense);
					fos.close();
					RegisterLicenseAction.setState(action, 1);
				}catch(Exception e){
					action.message = Messages2.getMessage("RegisterLicenseAction.5")+" "+result.getMessage();
					RegisterLicenseAction.setState(action, 4);
				}
			}else{
				action.message= Messages2.getMessage("RegisterLicenseAction.5")+" "+result.getMessage();
				RegisterLicenseAction.setState(action, 4);
			}
			break;
		}
		// Only the message is set here; `run` turns it into state 3.
		case 2:
			// The license could not be locked; keep the reason for the user
			action.message = "Unable to lock license: " + result.getMessage();
			break;
		}
	}
}
