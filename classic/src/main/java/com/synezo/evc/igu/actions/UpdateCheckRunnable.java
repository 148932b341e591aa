/*
 * Checks the update site named by the "urlUpdates" preference against the features configured on
 * the first local configured site. For each remote feature that is newer than the installed
 * feature with the same id, it adds an install operation to the shared pendingOperations list. It
 * also records on the owner's owner the version of any remote feature whose id contains
 * "com.synezo.evc.feature". If the list is still empty afterwards, it shows a no-updates message
 * and clears the restart flag. Each failure is reported by running a message runnable on the UI
 * thread.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.internal.configurator.UpdateURLDecoder;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.operations.OperationsManager;

class UpdateCheckRunnable implements IRunnableWithProgress {
	
	private final List pendingOperations;
	final RunWithProgressTask owner;
	
	UpdateCheckRunnable(RunWithProgressTask owner, List pendingOperations) {
      this.owner = owner;
	  this.pendingOperations = pendingOperations;
	}
	
	public void run(IProgressMonitor myMonitor) throws InvocationTargetException, InterruptedException {
		
		try {
			ISiteFeatureReference[] allFeaturesRemote = null;
			
			String siteURL = EVCPlugin.getInstance().getPreferenceStore().getString("urlUpdates");
			// The stored URL is decoded as UTF-8 first; a bad result ends up in the
			// MalformedURLException branch.
			siteURL = UpdateURLDecoder.decode(siteURL, "UTF-8");
			
			URL siteLocator = new URL(siteURL);
			ISite iSite = SiteManager.getSite(siteLocator);
			
			allFeaturesRemote =	iSite.getFeatureReferences();

	        IConfiguredSite[] configuredSites =	SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();
	        IConfiguredSite configuredSite;
	       
	        // Only the first configured site is compared; with none, nothing is queued and the
	        // no-updates path runs.
	        if (configuredSites != null && configuredSites.length > 0) {
	        	
	            configuredSite = configuredSites[0]; 
	            IFeatureReference[] configuredFeatures = configuredSite.getConfiguredFeatures(); 
	 	        

		        for (int i = 0; i<allFeaturesRemote.length;i++) { 
		        	
		        	// The version is recorded whether or not it is newer; if several ids match,
		        	// the last one wins.
		        	if (allFeaturesRemote[i].getVersionedIdentifier().getIdentifier().contains("com.synezo.evc.feature"))
		        		owner.getOwner().version = allFeaturesRemote[i].getVersionedIdentifier().getVersion();
	            	
	            	for (int j = 0; j<configuredFeatures.length; j++){
	            		if (allFeaturesRemote[i].getVersionedIdentifier().getIdentifier().equals(
 		            			configuredFeatures[j].getVersionedIdentifier().getIdentifier())) {
 		            		
		            		// The test is strict: remote 1.2.0 against installed 1.1.0 queues an
		            		// install, while equal versions queue nothing.
		            		if (allFeaturesRemote[i].getVersionedIdentifier().getVersion().isGreaterThan(configuredFeatures[j].getVersionedIdentifier().getVersion())){
                            
		            			IInstallFeatureOperation o = OperationsManager.getOperationFactory().createInstallOperation(configuredSite, allFeaturesRemote[i].getFeature(myMonitor), null,null,null);
                                pendingOperations.add(o);
		            		}
	            		}
	            	}
		        }
	        }
	        // The shared list is checked, so any entries that were already there also count as
	        // pending.
	        if (pendingOperations.size() <= 0) {
                myMonitor.setTaskName(UpdateSearchAction.getExceptionsBundle(owner.getOwner()).getString("noUpdatesPending"));
                // The pause keeps the message on screen; if the thread is interrupted, the general
                // Exception branch catches it.
                Thread.sleep(2000);
                UpdateSearchAction.setRestartNeeded(owner.getOwner(), false);
	        }
		} catch (MalformedURLException e) {
			// This branch must stay before the IOException one, because MalformedURLException is a
			// subclass of IOException.
			Display.getDefault().syncExec(new SearchUpdatesMessageRunnable(this));
		} catch (IOException e) {
			Display.getDefault().syncExec(new SearchUpdatesAltMessageRunnable(this));
		} catch (CoreException e) {
			Display.getDefault().syncExec(new ShowUpdateErrorRunnable(this));
		} catch (Exception e){
			GefResources.LOGGER.error(this, e);
			UpdateSearchAction.setRestartNeeded(owner.getOwner(), false);
			Display.getDefault().syncExec(new LogExceptionRunnable(this, e));
		}
	}
    
}
