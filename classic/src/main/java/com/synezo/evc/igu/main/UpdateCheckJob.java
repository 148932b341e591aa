package com.synezo.evc.igu.main;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import com.synezo.licence.LicenceStatus;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import locale.SXDLocale;

import org.eclipse.core.internal.jobs.JobStatus;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.internal.configurator.UpdateURLDecoder;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.operations.OperationsManager;

/**
 * Checks if there are any updates available for the EVC plugin.
 * <p>
 * This class reads the update site configured in the preferences and checks
 * directly against that site if any update is available for the current
 * configuration of EVC. If so, it stores a list of install feature operations
 * (one per update).
 * </p>
 * <p>
 * The interval and enabling of this job are configured using preferences of
 * this same plugin. On every preference change, it is scheduled again if
 * enabled.
 * </p>
 */
public class UpdateCheckJob extends Job implements IPropertyChangeListener {

    /** Enables or disables the updates check mechanism. */
    public static final String PREF_UPDATES = "updates";

    /** Interval in minutes between checks for updates. */
    public static final String PREF_UPDATES_INTERVAL = "updates interval";

    /** Preference key for updating on startup. */
    public static final String PREF_UPDATE_ON_STARTUP = "update on startup";

    /** The current plugin preference store. */
    private final IPreferenceStore preferenceStore;

    /** The list of update features found that can be installed. */
    List<IInstallFeatureOperation> pendingOperations = null;

    /** The version of the EVC feature found on the update site. */
    PluginVersionIdentifier featureVersion;

    /**
     * Constructor. Reads the plugin preference store and listens for its
     * property changes.
     * 
     * @param name
     *            Name to be shown in the progress dialogs.
     */
    public UpdateCheckJob(final String name) {
        super(name);
        this.preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
        // After this registration, any change to the updates flag or the interval cancels and
        // reschedules this job.
        preferenceStore.addPropertyChangeListener(this);
    }

    /**
     * Called on preference changes for enabling or disabling the update check
     * mechanism or changing the interval to wait between checks.
     * <p>
     * The job is cancelled and, if the updates are enabled, scheduled again
     * with the configured interval.
     * </p>
     * 
     * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(final PropertyChangeEvent event) {
        if (event.getProperty().equals(UpdateCheckJob.PREF_UPDATES)) {
            // The flag can arrive either as a String or as a Boolean. Both forms are normalised
            // and written back to the store as a string.
            final boolean newValue = event.getNewValue() instanceof String ? Boolean
                    .parseBoolean((String) event.getNewValue())
                    : ((Boolean) event.getNewValue()).booleanValue();
            setPreference(UpdateCheckJob.PREF_UPDATES, Boolean.valueOf(newValue));
        } else if (event.getProperty().equals(
                UpdateCheckJob.PREF_UPDATES_INTERVAL)) {
            // The interval is expected to arrive as an Integer.
            final int newValue = ((Integer) event.getNewValue()).intValue();
            setPreference(UpdateCheckJob.PREF_UPDATES_INTERVAL, Integer
                    .valueOf(newValue));
        } else {
            // Other preferences return here without touching the job's schedule.
            return;
        }

        // Stop the job (if running or sleeping) and, if updates are enabled,
        // schedule it again with the new interval.
        this.cancel();
        // The interval is stored in minutes and multiplied to get milliseconds, for example 30
        // gives 1,800,000 ms. When updates are disabled the job stays cancelled.
        if (preferenceStore.getBoolean(UpdateCheckJob.PREF_UPDATES)) {
            final long interval = this.preferenceStore
                    .getInt(UpdateCheckJob.PREF_UPDATES_INTERVAL) * 60000;
            this.schedule(interval);
        }
    }

    /**
     * Sets a preference value given its name and its value.
     * <p>
     * If the value is <code>null</code>, the value is not modified.
     * </p>
     */
    private void setPreference(final String pref, final Object value) {
        // Nothing is written when there is no store or the value is null.
        if (this.preferenceStore != null && value != null) {
            this.preferenceStore.setValue(pref, value.toString());
        }
    }

    /**
     * 
     * Job's work. If the updates are enabled, check for pending updates and
     * returns a status describing the result.
     * 
     * @see org.eclipse.core.runtime.jobs.Job#run(IProgressMonitor)
     */
    public IStatus run(final IProgressMonitor monitor) {
        // Results are reset before the check, so readers see an empty list and a null version
        // rather than data left from a previous run.
        this.pendingOperations = new ArrayList<IInstallFeatureOperation>();
        this.featureVersion = null;
        boolean updatesEnabled = this.preferenceStore
                .getBoolean(UpdateCheckJob.PREF_UPDATES);

        // Updates are never checked on the carbon platform.
        if (GefUtilities.carbonPlatform) {
            // The carbon platform forces updates off, which also stops the rescheduling in the
            // finally block.
            updatesEnabled = false;
        }
        try {
            if (monitor.isCanceled()) {
                // The finally block still runs, so a cancelled run is rescheduled if updates are
                // enabled.
                return Status.CANCEL_STATUS;
            }
            // With an invalid licence no check is made, but the job is still rescheduled if
            // updates are enabled.
            if (updatesEnabled
                    && Application.licenseManager.getLicenceStatus() != LicenceStatus.LICENCE_INVALID) {
                if (checkForUpdates(monitor)) {
                    // A WARNING status with the message "restart" means updates were found.
                    // getPendingOperations then holds them.
                    return (IStatus) new JobStatus(IStatus.WARNING, this,
                            "restart");

                }
                return Status.OK_STATUS;
            }
        } catch (MalformedURLException mue) {
            // A bad update URL or a CoreException is reported with OK severity, the exception
            // attached. Any other exception gives an ERROR status.
            return new Status(IStatus.OK, EVCPlugin.ID, mue.getMessage() + "",
                    mue);
        } catch (CoreException cex) {
            return new Status(IStatus.OK, EVCPlugin.ID, cex.getMessage() + "",
                    cex);
        } catch (Exception e) {
            return new Status(IStatus.ERROR, EVCPlugin.ID, e.getMessage() + "",
                    e);
        } finally {
            // Schedule again if updates are enabled.
            if (updatesEnabled) {
                // This runs after every return, including failures, so an enabled job keeps
                // rescheduling itself.
                final long updatesInterval = this.preferenceStore
                        .getInt(UpdateCheckJob.PREF_UPDATES_INTERVAL) * 60000;
                this.schedule(updatesInterval);
            }
        }

        // Updates are disabled.
        return Status.OK_STATUS;
    }

    /**
     * Checks if there are updates available.
     * <p>
     * The features of the update site configured in the preferences are
     * checked against the local site configuration in order to find only those
     * that are newer than the local ones.
     * </p>
     * 
     * @param monitor
     *            IProgressMonitor.
     * @return true If updates found.
     * @throws Exception
     *             If the update site or the local site cannot be read.
     */
    private boolean checkForUpdates(final IProgressMonitor monitor)
            throws Exception {
        // Read the descriptor location for the update site from the preferences
        // of the plugin.
        final ResourceBundle rb = ResourceBundle.getBundle("locale.Exceptions",
                SXDLocale.getCurrent());
        final String updateUrl = EVCPlugin.getInstance().getPreferenceStore()
                .getString("urlUpdates");
        // The "urlUpdates" preference is URL-decoded as UTF-8 before parsing. A malformed result
        // throws MalformedURLException.
        final String u = UpdateURLDecoder.decode(updateUrl, "UTF-8");

        final URL url = new URL(u);
        // The update site where the updates reside
        final ISite updateSite = SiteManager.getSite(url, monitor);
        final ISiteFeatureReference[] features = updateSite.getFeatureReferences();

        // Get now the local site
        final IConfiguredSite[] configuredSites = SiteManager.getLocalSite()
                .getCurrentConfiguration().getConfiguredSites();

        // Check now for every feature on the update site the version of the
        // local feature and keep only those that are newer.
        final List<IInstallFeatureOperation> updateFeatures = new ArrayList<IInstallFeatureOperation>();
        if (configuredSites != null && configuredSites.length > 0) {
            // Only the first configured local site is compared, and it is also the install target.
            final IConfiguredSite fixedSite = configuredSites[0];
            final IFeatureReference[] localFeatures = fixedSite
                    .getConfiguredFeatures();
            // for each feature
            for (int i = 0; i < features.length; i++) {
                // The version is recorded for any feature whose id contains this text, newer or
                // not. The last match wins.
                if (features[i].getVersionedIdentifier().getIdentifier()
                        .contains("com.synezo.evc.feature")) {
                    this.featureVersion = features[i].getVersionedIdentifier()
                            .getVersion();
                }
                // Each remote feature is compared with every local feature, costing remote count
                // times local count.
                for (int j = 0; j < localFeatures.length; j++) {
                    // we cannot assume that features come sorted, scanning is
                    // the only way
                    if (features[i].getVersionedIdentifier().getIdentifier()
                            .equals(
                                    localFeatures[j].getVersionedIdentifier()
                                            .getIdentifier())) {
                        // Only features already installed locally and strictly newer produce an
                        // operation. Features absent locally are never offered.
                        final boolean updateOperation = features[i]
                                .getVersionedIdentifier().getVersion()
                                .isGreaterThan(
                                        localFeatures[j].getVersionedIdentifier()
                                                .getVersion());
                        if (updateOperation) {
                            // there is new version, so add it to the list.
                            final IInstallFeatureOperation operation = OperationsManager
                                    .getOperationFactory().createInstallOperation(
                                            fixedSite,
                                            features[i].getFeature(monitor), null,
                                            null, null);
                            updateFeatures.add(operation);
                        }
                    }
                }
            }
        }

        // If there are any pending operations, return true and false otherwise
        if (updateFeatures.size() > 0) {
            // A new list replaces the pending operations instead of adding to the list created at
            // the start of run.
            this.pendingOperations = new ArrayList<IInstallFeatureOperation>();
            this.pendingOperations.addAll(updateFeatures);
            return true;
        } else {
            // rb is loaded on entry, so a missing bundle fails the check before the site is read,
            // even though rb is used only here.
            monitor.setTaskName(rb.getString("noUpdatesPending"));
            return false;
        }
    }

    /**
     * Retrieves the list of operations to install that were found pending.
     * 
     * @return The list of operations that must be installed.
     * @see IInstallFeatureOperation
     */
    public List<IInstallFeatureOperation> getPendingOperations() {
        return this.pendingOperations;
    }

    /**
     * Returns the version of the feature found in the update site that contains
     * EVC.
     * <p>
     * If not available, might be because the job has not yet finished
     * running or not found the feature.
     * </p>
     * 
     * @return The EVC feature version found on the update site, or null.
     */
    public PluginVersionIdentifier getFeatureVersion() {
        return this.featureVersion;
    }
}
