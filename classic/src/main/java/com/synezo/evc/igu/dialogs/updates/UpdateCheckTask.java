/*
 * Timer task that checks an update site for newer features and queues install operations on a
 * CheckUpdatesDialog. It applies the system proxy settings, reads the site URL from the
 * "urlUpdates" preference and compares each online feature with the features configured in the
 * first local configured site. An install operation is added to the dialog's pending list for
 * every online feature whose identifier equals a local one and whose version is greater. On
 * success or failure, a CloseDialogTask is then posted to the UI thread.
 */
package com.synezo.evc.igu.dialogs.updates;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.usernote.ProxySettings;

import java.net.URL;
import java.util.TimerTask;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.internal.configurator.UpdateURLDecoder;
import org.eclipse.update.operations.OperationsManager;

class UpdateCheckTask extends TimerTask {
	
	final CheckUpdatesDialog dialog;
	
	UpdateCheckTask(CheckUpdatesDialog d) { this.dialog = d; }
	
	public void run() {
		try{
			ProxySettings.applySystemProxyProperties();
	
			IPreferenceStore prefs = EVCPlugin.getInstance().getPreferenceStore();
			String path = prefs.getString("urlUpdates");
			// The preference is URL-decoded as UTF-8 before parsing, so a malformed value throws
			// and takes the failure path.
			URL site = new URL(UpdateURLDecoder.decode(path, "UTF-8"));
			ISite sourceSite = SiteManager.getSite(site);
			ISiteFeatureReference[] onlineFeatures= sourceSite.getFeatureReferences();
			ILocalSite localSite = SiteManager.getLocalSite();
			IConfiguredSite[] localSites = localSite.getCurrentConfiguration().getConfiguredSites();
			// When there is no configured local site, nothing is compared or queued, but the
			// finally block still closes the dialog.
			if(localSites != null && localSites.length > 0){
				IConfiguredSite localSiteInstalled = localSites[0];
				IFeatureReference[] localFeatures = localSiteInstalled.getConfiguredFeatures();
				
				
				for(int i=0; i< onlineFeatures.length; i++){
					// Every online feature whose identifier contains this id sets the latest
					// version, so when several match, the last one in the array wins.
					if(onlineFeatures[i].getVersionedIdentifier().getIdentifier().contains("com.synezo.evc.feature"))
						CheckUpdatesDialog.setLatestVersion(dialog, onlineFeatures[i].getVersionedIdentifier().getVersion());
					for(int j=0; j< localFeatures.length; j++){
						// For example, with the same identifier, online 1.2.0 against local 1.1.0
						// queues an install, while equal versions queue nothing.
						if(onlineFeatures[i].getVersionedIdentifier().getIdentifier().equals(localFeatures[j].getVersionedIdentifier().getIdentifier())){
							if(onlineFeatures[i].getVersionedIdentifier().getVersion().isGreaterThan(localFeatures[j].getVersionedIdentifier().getVersion())){
								// The operation targets the first configured local site, and
								// getFeature is called with no progress monitor.
								dialog.getPendingOperations().add(OperationsManager.getOperationFactory().createInstallOperation(localSiteInstalled, onlineFeatures[i].getFeature(null), null, null, null));
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			// On any failure only the message is set, on the UI thread before the close posted in
			// finally.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (!dialog.isDisposed())
						dialog.setMessage(Messages2.getMessage("SearchUpdates.11"));
				}
			});
		} finally {
			// Runs on every path, so the dialog is closed with OK even after the check has failed.
			Display.getDefault().asyncExec(new CloseDialogTask(this));
		}
	}
	
}
