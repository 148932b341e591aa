/*
 * Drives an update check from start to install. In automatic mode it first runs a check dialog to
 * find pending operations; the preselected constructor supplies them directly. A licence with
 * expired maintenance diverts to a renewal dialog, the Carbon platform only gets an information
 * message, and an empty result shows an up-to-date message. Otherwise the user confirms, write
 * access to the plugins folder is probed, and the operations go to InstallFeaturesAction.
 */
package com.synezo.evc.igu.actions;

import com.synezo.licence.LicenceStatus;
import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.MaintenanceExpiredDialog;
import com.synezo.evc.igu.dialogs.updates.CheckUpdatesDialog;
import com.synezo.evc.igu.dialogs.updates.NewUpdateDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.ProxySettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.operations.IInstallFeatureOperation;

public class SearchUpdatesAction extends Action
{
	public static String ID = "com.synezo.evc.igu.actions.kf";
	private final ResourceBundle bundle;
	
	/**
	 * True only for the no-argument constructor, which fetches the operations and the identifier
	 * from the check dialog in run.
	 */
	boolean automaticCheck = true;
	
	List<IInstallFeatureOperation> pendingOperations = new ArrayList<IInstallFeatureOperation>();
	
	PluginVersionIdentifier identifier = null;
	
	/**
	 * Passed to NewUpdateDialog to tell it that the updates were supplied by the caller.
	 */
	boolean preselected;
	
	//check for updates
	public SearchUpdatesAction()
	{
		this.bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		
		this.setText(this.bundle.getString("searchUpdates"));
		this.setToolTipText(this.bundle.getString("searchUpdatesDescription"));
		
		this.setId(ID);
		this.preselected = false;
	}
	
	//update preselected
	public SearchUpdatesAction(List<IInstallFeatureOperation> pendingOperations, PluginVersionIdentifier identifier)
	{
		this.bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		
		this.setText(this.bundle.getString("searchUpdates"));
		this.setToolTipText(this.bundle.getString("searchUpdatesDescription"));
		
		this.setId(ID);
		
		this.pendingOperations = pendingOperations;
		this.automaticCheck = false;
		this.identifier = identifier;
		
		this.preselected = true;
	}

	@Override
	public void run()
	{

		LicenceStatus licenseState = Application.licenseManager.getLicenceStatus();
		final ResourceBundle editorBundle;
		editorBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
		
		if(this.automaticCheck)
		{
			CheckUpdatesDialog dialog = new CheckUpdatesDialog(Application.getMainShell());
			
			int openDialog =  dialog.openDialog();
			
			// A result of 1 is treated as cancel: the proxy properties are cleared and nothing
			// else runs.
			if(openDialog == 1)
			{
				ProxySettings.clearSystemProxyProperties();
				return;
			}
			
			this.pendingOperations = dialog.getPendingOperations();
			this.identifier = dialog.getLatestVersion();			
		}
		
		// The licence check comes after the check dialog, so in automatic mode the
		// expired-maintenance dialog receives the dialog's latest version.
		if(licenseState == LicenceStatus.MAINTENANCE_EXPIRED )
		{
			int openDialog =  new MaintenanceExpiredDialog(Display.getDefault().getActiveShell(), this.identifier).openDialog();
			
			switch(openDialog)
			{
				// Choosing 0 runs the renewal; a result code of 1 restarts the workbench, and any
				// other code closes it.
				case 0:
					RenewLicenseAction renewAction = new RenewLicenseAction(true);
					renewAction.run();
					if(renewAction.getResultCode() == 1)
					{
						PlatformUI.getWorkbench().restart();
					}
					else
					{
						PlatformUI.getWorkbench().close();
					}
					return;
				case 1:
					return;
			}
			
			// Every outcome of the expired-maintenance dialog ends the update here.
			return;
		}
		
		if(GefUtilities.carbonPlatform)
		{
			MessageDialog2.showInformation(Display.getDefault().getActiveShell(), Messages2.getMessage("AutomaticUpdatesJob.0"), Messages2.getMessage("AutomaticUpdatesJob.1"));
			return;
		}		
		
		// Null and empty pending operations both count as up to date.
		if(this.pendingOperations == null || this.pendingOperations.size() <= 0)
		{ //There are no updates
			
			ProxySettings.clearSystemProxyProperties();
			
			//show dialog
			String message = Messages2.getMessage("UpdatesUpToDateDialog.1") + " " + EVCPlugin.getInstance().getBundle().getVersion().toString() + " " + Messages2.getMessage("UpdatesUpToDateDialog.2");
			MessageDialog2.showInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),  Messages2.getMessage("UpdatesUpToDateDialog.0"), message);
			return;
		}
		else
		{ //There are updates
			
			//ask user if they want to update
			NewUpdateDialog newUpdateDialog = new NewUpdateDialog(Application.getMainShell(), this.identifier, this.preselected);
			int openDialog = newUpdateDialog.openDialog();
			
			if(openDialog == 1)
			{
				ProxySettings.clearSystemProxyProperties();
				return;
			}
						
			//Check permissions
			try
			{				
				// Creating and deleting a test file in the plugins folder checks write access
				// before any download; an IOException or a SecurityException shows the same error
				// and stops.
				File testFile = new File(EVCPlugin.getRootPath() + File.separator + "plugins" + File.separator +  "test");
				testFile.createNewFile();
				testFile.delete();
			}
			catch (SecurityException e)
			{
				//if there are no permissions show an error
				MessageDialog2.showError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						editorBundle.getString("updates"), Messages2.getMessage("SearchUpdates.1"));
				return;
			} 
			catch (IOException e)
			{
				//if there are no permissions show an error
				MessageDialog2.showError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						editorBundle.getString("updates"), Messages2.getMessage("SearchUpdates.1"));
				return;
			}
					
			//Start downloading updates
			InstallFeaturesAction installAction = new InstallFeaturesAction(this.pendingOperations, this.identifier);
			// The identifier is passed along, and installation continues inside the new action's
			// own run.
			installAction.run();
		}
	}

}
