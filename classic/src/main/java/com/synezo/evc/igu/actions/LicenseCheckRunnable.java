/*
 * Provides the license-subscription steps for ProtectedUpdateAction. They activate a license
 * through the licensing facade and write the returned bytes to the license file, reload the
 * license and compare issue dates to see whether it was renewed, read a "cancelled" property, and
 * show warning dialogs when renewal failed. checkState writes the owning action's protectionInfo
 * field, and isCancelled and warnNotRenewed read it, so checkState has to run first. The run body
 * is empty, so none of these private steps is reached through run. Depending on the user's choice,
 * the dialogs end by calling ProtectedUpdateAction.callExitApplication or the license manager's
 * closeApplication.
 */
package com.synezo.evc.igu.actions;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.synezo.evc.KeyEncoder;
import com.synezo.evc.gui.dialogs.TrialExpiredDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.widgets.BrowserLauncher;

import dev.model.Customer;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class LicenseCheckRunnable implements IRunnableWithProgress{

	/**
	 * Button indexes returned by the MessageDialog2 instances in warnNotRenewed: 0 is the
	 * browser-renewal button and 1 is "Work offline" or "Close".
	 */
	private final static int FIRST_CHOICE = 0;
	private final static int SECOND_CHOICE = 1;
	private final static int THIRD_CHOICE = 2;
	
	/**
	 * activate passes this value to KeyEncoder.encodeActivation to build the activation string.
	 */
	private String licenseNumber;
	
	/**
	 * Owning action, shared with it: checkState replaces its protectionInfo, and isCancelled and
	 * warnNotRenewed read that value.
	 */
	final ProtectedUpdateAction protectedAction;
	private LicenseCheckRunnable(ProtectedUpdateAction protectedAction){
		this.protectedAction=protectedAction;
	}

	/**
	 * Constructor reachable from the owning action; the second argument is ignored.
	 */
	LicenseCheckRunnable(ProtectedUpdateAction protectedAction, LicenseCheckRunnable ignored){
		this(protectedAction);
	}

    /**
     * Counts whole calendar days from start to end by moving both times to midnight (hour, minute
     * and second zeroed) before subtracting. For example, 23:00:00 on one day and 01:00:00 on the
     * next, both with zero milliseconds, give 1 rather than 0.
     */
    private long daysBetween(Date start, Date end) {
        // Ordering precondition: an end before start throws IllegalArgumentException, and equal
        // dates give 0.
        if (end.before(start)) {
            throw new IllegalArgumentException(
                    "The end date must be later than the start date");
        }



        Calendar start2 = GregorianCalendar.getInstance();
        start2.setTime(start);
        start2.set(Calendar.HOUR_OF_DAY, 0);
        start2.set(Calendar.MINUTE, 0);
        start2.set(Calendar.SECOND, 0);
        long tmpStart = start2.getTimeInMillis();

        Calendar end2 = GregorianCalendar.getInstance();
        end2.setTime(end);
        end2.set(Calendar.HOUR_OF_DAY, 0);
        end2.set(Calendar.MINUTE, 0);
        end2.set(Calendar.SECOND, 0);
        long tmpEnd = end2.getTimeInMillis();

        // 1000*60*60*24 = 86,400,000 ms per day; integer division drops any partial day.
        return (tmpEnd - tmpStart) / (1000 * 60 * 60 * 24);
    }



	/**
	 * The body is empty, so executing this runnable reports no progress and performs no check.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

	}

	/**
	 * Activates Prototyper with the given activation key.
	 * @param monitor
	 * @param activationKey
	 * @return null if the process was successful. Otherwise it returns an error message.
	 */
	private String activate(IProgressMonitor monitor, byte[] activationKey){
		monitor.setTaskName("Checking your subscription...");
		//We activate the product using the product verification service.
	    //First, we generate the activation key and the hash of our OS.
		String s_code=Application.licenseManager.getSystemCode();
		// Long.parseLong throws NumberFormatException if the system code is not a decimal number.
		String activationKeyS=KeyEncoder.encodeActivation(licenseNumber, Long.parseLong(s_code));
		 HashMap<String, String> optionalArguments = new HashMap<String, String>();

		    String hostname=KeyEncoder.getHostName2();
		    String cpus=""+Runtime.getRuntime().availableProcessors();
		    // For example, the hostname and 8 processors give the string "<hostname>_8", whose
		    // String.hashCode is sent as decimal text; warnNotRenewed builds its URL hash with the
		    // same formula.
		    int hostnamecpus=(hostname+"_"+cpus).hashCode();
	        optionalArguments.put("hostnamecpus", hostnamecpus+"");
		
		//Now, we send all data to the product verification service.
	    LicensingFacadeResult lr = com.jp.protection.pub.pro.integration.e.a("WS").getLicensingFacade()
	    		.activateLicense(activationKey, new Customer(), activationKeyS, "YOUR_PRODUCT_ID", "YOUR_PASSWORD", optionalArguments);

	    // Result 1 with non-null bytes writes the license and returns null, result 1 without bytes
	    // and result 2 return an error message, and any other result code reaches the final return
	    // null without writing anything.
	    if (lr.getResult() == 1) {
		    //If everything has been ok, we store the license.
	        byte[] lB = lr.getLicenseBytes();
	        if (lB != null) {
	        	try {
					// Any exception while opening or writing the license file is turned into the
					// returned error message.
					FileOutputStream fos = new FileOutputStream(Application.licenseManager.getLicenseHost().getLicenseReader().getLicenseFile());
					fos.write(lB);
					fos.close();
				} catch (Exception e) {
					return "Unable to lock license: "+lr.getMessage();
				}
	        } else {
	            return "Unable to lock license: "+lr.getMessage();
	        }

	    } else if (lr.getResult() == 2) {
			return "Unable to lock license: "+lr.getMessage();
	        
	    }

		return null;

	}
	
	private void onCancelled(){
		showDialog("Subscription Cancelled","Your subscription has been cancelled.",
				"Your subscription has been turn into a FREE edition with limited functionality");
		

		// The "expired_dialog" preference is set to true before the license manager switches to
		// the free edition.
		EVCPlugin.getDefault().getPreferenceStore().setValue("expired_dialog", true);

		Application.licenseManager.setFreeEdition(true);
	}
	
	/**
	 * A response of 0 runs RegisterLicenseAction. If its state is 1, the application restarts and
	 * closeApplication is skipped. For any other state, callExitApplication runs and
	 * closeApplication still follows. Every other response goes straight to closeApplication.
	 */
	private void showDialog(String title, String title2, String description){		
		TrialExpiredDialog trialExpiredDialog = new TrialExpiredDialog(
				Display.getDefault().getActiveShell(),title,title2,description,true);
		boolean result_close=true;
		int response=trialExpiredDialog.openDialog();
		switch (response) {
		case 0:
			RegisterLicenseAction action = new RegisterLicenseAction();
			action.run();
			if(action.getState()==1){
				result_close=false;
				// A restart is requested only when the workbench is not already shutting down.
				if (!PlatformUI.getWorkbench().isClosing()){
					//The new license is applied after restarting.
					PlatformUI.getWorkbench().restart();
				}
			}else{
				ProtectedUpdateAction.callExitApplication(protectedAction);
			}
			
			break;
		default:
			break;
		}
		if(result_close){
		Application.licenseManager.closeApplication();
		}
		
	}
	
	/**
	 * Reads the issue date before forcing a license reload with getLicense(true), then returns 0
	 * if cancelled (even when renewed), 2 if the issue date is unchanged, and 1 otherwise.
	 */
	private int checkState(){
	    Date dateBefore = Application.licenseManager.getLicenseHost().getLicense().getIssueDate(); 
	    protectedAction.protectionInfo = Application.licenseManager.getLicenseHost().getLicense(true);
	    
	    // 0: cancelled, 2: not renewed, 1: enabled.
	    if (isCancelled()) { return 0; }
	    if (protectedAction.protectionInfo.getIssueDate().equals(dateBefore)) {return 2; }
		return 1;
	}

	private boolean isCancelled() {
		// An absent property defaults to "", so any non-empty value, whatever its content, counts
		// as cancelled.
		String cancelled = protectedAction.protectionInfo.getProperty("cancelled","");
		if (cancelled.equals("")) { return false; }
		return true;
	}

	private void warnNotRenewed(){
		Date end = new Date();
		// Counts days from expiration to now, which requires the expiration not to be after now or
		// daysBetween throws; 0, 1 or 2 days past expiry offer the offline option.
		if (daysBetween(protectedAction.protectionInfo.getExpirationDate(), end) <= 2) {
			// If there are less than 2 days, we allow the user to renew
			// the key or work offline.
			MessageDialog2 warningDialog1 = new MessageDialog2(
					Display.getDefault().getActiveShell(),
					"Subscription not renewed",DialogType.WARNING,
					"Prototyper needs to connect to Examplesoft's servers to update your license subscription. For some reason it has been impossible to do so. It might be because either you don't have access to internet or you access internet using a proxy server. If you are using a proxy click the 'use web browser' button. Prototyper will try to update your subscription at every start. If the problem persist 2 days more, you won't be able to use Prototyper.",
					new String[] { "Renew subscription using web browser",
								   "Work offline" },
					0,0);
	        // Only the browser choice acts; "Work offline" and any other return value leave the
	        // application running.
	        switch (warningDialog1.openDialog()) {
			case FIRST_CHOICE:
				//User wants to update with browser. We open the server browser page.
			    String s_code=Application.licenseManager.getSystemCode();
			    String activationKey=KeyEncoder.encodeActivation(protectedAction.protectionInfo.getLicenseNumber(), Long.parseLong(s_code));
			    try {

			    	String hostname = KeyEncoder.getHostName2();
				    String cpus=""+Runtime.getRuntime().availableProcessors();
				    // Same hostname_cpus hash formula as activate, so the server receives matching
				    // values from both paths.
				    String hashCode = (hostname+"_"+cpus).hashCode()+"";
				    GefUtilities.prototyperLogger.info("Activation key generated");
				    GefUtilities.prototyperLogger.info("Hash:"+hashCode);

				    // Only the license number is URL-encoded; the activation key and hash are
				    // appended as they are.
				    BrowserLauncher.openWithBrowser("http://www.examplesoft.example/backendnew/activatelicensefirst?number="+URLEncoder.encode(protectedAction.protectionInfo.getLicenseNumber(), "UTF-8")+"&key="+activationKey+"&hash="+hashCode);
				} catch (Exception e1) {
					// Any failure while building the key, URL or launching the browser is shown as
					// an error dialog instead of being thrown.
					MessageDialog2.showError(Display.getDefault().getActiveShell(), "Error", "Unexpected error: "+e1.getMessage());
				}
				break;

			case SECOND_CHOICE:
				//Offline work. Nothing to do.
				break;
			}
		} else {
			// Otherwise, the user must renew online or close the application.
			MessageDialog2 warningDialog1 = new MessageDialog2(
					Display.getDefault().getActiveShell(),
					"Subscription not renewed",DialogType.WARNING,
					"Prototyper needs to connect to Examplesoft's servers to update your license subscription. For some reason it has been impossible to do so. It might be because either you don't have access to internet or you access internet using a proxy server. If you are using a proxy click the 'use web browser' button. You won't be able to use Prototyper until you solve this situation.",
					new String[] { "Renew subscription using web browser",
								   "Close" },
					0,0);
	        // This dialog has a case only for the browser button; whatever is chosen,
	        // callExitApplication runs after the switch, including after the browser opens.
	        switch (warningDialog1.openDialog()) {
			case FIRST_CHOICE:
				//User wants to update with browser. We open the server browser page.
			    String s_code=Application.licenseManager.getSystemCode();
			    String activationKey=KeyEncoder.encodeActivation(protectedAction.protectionInfo.getLicenseNumber(), Long.parseLong(s_code));
			    try {

			    	String hostname = KeyEncoder.getHostName2();
				    String cpus=""+Runtime.getRuntime().availableProcessors();
				    String hashCode = (hostname+"_"+cpus).hashCode()+"";
				    GefUtilities.prototyperLogger.info("Activation key generated");
				    GefUtilities.prototyperLogger.info("Hash:"+hashCode);

				    BrowserLauncher.openWithBrowser("http://www.examplesoft.example/backendnew/activatelicensefirst?number="+URLEncoder.encode(protectedAction.protectionInfo.getLicenseNumber(), "UTF-8")+"&key="+activationKey+"&hash="+hashCode);
				} catch (Exception e1) {
					MessageDialog2.showError(Display.getDefault().getActiveShell(), "Error", "Unexpected error: "+e1.getMessage());
				}
				break;


			}
			
			ProtectedUpdateAction.callExitApplication(protectedAction);
		}
	}
}
