package com.synezo.evc.igu.actions;

import com.jp.protection.pub.pro.TrialLicense;
import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.UnregisterErrorDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class UnregisterLicenseAction extends Action {
	public static String ID="com.synezo.evc.igu.actions.rf";
	
	public UnregisterLicenseAction(){
		//Text to be displayed
        setText(Messages2.getMessage("UnregisterLicenseAction.0"));
        setId(ID);
        
        // Disabled only when the license type is 6 and the application is licensed. On a
        // ParseException the Action's default enabled state is kept.
        try{
        	//Only enable it if the license type is not 6 or the application is not licensed
        	setEnabled(!Application.licenseManager.hasValidLicense() || ((TrialLicense)Application.licenseManager.getLicenseHost()).getLicenseInfo().getLicenseType() != 6);
        } catch (ParseException pe) {
        	pe.printStackTrace();
        }
       
    }
	
	@Override
	public void run()
	{
		// Nothing is deactivated unless the application directory can be written to.
		if(!checkWritable())
			return;
		
		DeactivateLicenseAction deactivateLicense = new DeactivateLicenseAction();
		deactivateLicense.run();
		
		int status = deactivateLicense.getStatus();
		// Status 1 means success. Every other status except 5 shows an error dialog with both
		// keys, and the workbench is closed either way.
		if (status == 1){
			String informationMessage = Messages2.getMessage("UnregisterLicenseAction.1");
			String title = Messages2.getMessage("UnregisterLicenseAction.2");
			MessageDialog2.showInformation(Application.getMainShell(), title,informationMessage);
			PlatformUI.getWorkbench().close();
		}else{
			// deactivation cancelled
			if (status == 5) return;
			String activationKey = deactivateLicense.getActivationKey();
			String licenseKey = Application.licenseManager.getLicense().getLicenseNumber();
			new UnregisterErrorDialog(licenseKey, activationKey, Application.getMainShell()).openDialog();
			PlatformUI.getWorkbench().close();
		}
		// Reached after the close request in both the success and the error paths.
		Application.licenseManager.releaseLicense();
		
	}
	/**
	 * This will create a test file in the Application Directory
	 * to check if the we have writing permissions 
	 * @return, true if we can write, false if we can't
	 */
	private boolean checkWritable(){
		try {
			File f = new File(Application.licenseManager.getLicenseHost().getLicenseReader().getLicenseFolder()+File.separator+"test");
			// A false return, meaning the file already exists, still counts as writable. Only an
			// exception means the directory cannot be written.
			f.createNewFile();
			f.delete();
			return true;
		}catch (SecurityException se) {
			//Error dialog
			String title = Messages2.getMessage("RegisterLicenseAction.15");
			String msg = Messages2.getMessage("RegisterLicenseAction.16");
			MessageDialog2.showError(Application.getMainShell(), title,msg);
			return false;
		} catch (IOException e) {
			//Error dialog
			String title = Messages2.getMessage("RegisterLicenseAction.15");
			String msg = Messages2.getMessage("RegisterLicenseAction.16");
			MessageDialog2.showError(Application.getMainShell(), title,msg);
			return false;
		}
		
	}
}
