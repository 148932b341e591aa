/*
 * Compares the running application's version with the product version recorded in the p2 SELF
 * profile. On a mismatch it may prune old profile states and check again. The provisioning agent
 * comes from the OSGi service registry through the engine bundle's context, then the profile
 * registry comes from that agent. Each step returns quietly when its source is missing, and all
 * members are static with no shared state.
 */
package com.synezo.updates;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.ProjectVersion;

import java.util.Collection;

import org.eclipse.equinox.internal.p2.engine.EngineActivator;
import org.eclipse.equinox.internal.p2.engine.SimpleProfileRegistry;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.Version;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.IQueryable;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

@SuppressWarnings("All")
public class ProductUpdater {
    /**
     * Id of the installable unit whose version is read from the profile.
     */
    private static final String PRODUCT_UID = "PrototyperProduct";

    /**
     * Selects agents registered with agent.current=true and uses the first reference. It returns
     * null when the filter syntax fails or nothing matches. The service is released with
     * ungetService right after it is fetched.
     */
    private static IProvisioningAgent getProvisioningAgent() {
        Collection serviceReferences = null;
        try {
            serviceReferences =
                EngineActivator.getContext().getServiceReferences(IProvisioningAgent.class,
                    "(agent.current=" + Boolean.TRUE.toString() + ")");
        } catch (final InvalidSyntaxException e) {
            // ignored: no agent is returned below
        }
        if (serviceReferences == null || serviceReferences.size() == 0) {
            return null;
        }
        final IProvisioningAgent providioningAgent =
            (IProvisioningAgent) EngineActivator.getContext().getService(
                (ServiceReference) serviceReferences.iterator().next());
        EngineActivator.getContext().ungetService(
            (ServiceReference) serviceReferences.iterator().next());

        return providioningAgent;
    }

    private static IProfileRegistry getProfileRegistry() {
        final IProvisioningAgent agent = getProvisioningAgent();
        if (agent == null) {
            return null;
        }
        return (IProfileRegistry) agent.getService(
            IProfileRegistry.SERVICE_NAME);
    }

    /**
     * Entry point; it is a no-op when no profile registry can be reached.
     */
    public static void checkForUpdates() {
        ProjectVersion actualVersion = Application.instance.getVersion();
        IProfileRegistry profileRegistry = getProfileRegistry();
        if (profileRegistry == null) {
            return;
        }
        final IProfile profile = profileRegistry.getProfile(IProfileRegistry.SELF);
        ensureVersion(profile, actualVersion);
    }

    private static void ensureVersion(IProfile profile, ProjectVersion appVersion) {
        Version productVersion = getProductVersion(profile);
        if (productVersion == null) {
            return;
        }

        // A product version of 2.3.1.q becomes ProjectVersion(2,3,1); any difference from the app
        // version, older or newer, counts as a mismatch.
        ProjectVersion persistedVersion = toAppVersion(productVersion);
        if (persistedVersion.compareTo(appVersion) != 0) {
            if (pruneProfile(profile)) {
                // Re-reads SELF from a fresh registry after pruning and recurses. This stops once
                // the versions match, the product is not found, or pruneProfile returns false.
                ensureVersion(getProfileRegistry().getProfile(IProfileRegistry.SELF), appVersion);
            }
        }
    }

    private static boolean pruneProfile(IProfile activeProfile) {
        IProfileRegistry profileRegistry = getProfileRegistry();
        try {
            long[] timestamps = profileRegistry.listProfileTimestamps(activeProfile.getProfileId());
            // Prunes only when more than two timestamped states exist. For example, 3 states reset
            // the registry's profiles and remove the active state, while 2 states return false and
            // end the recursion in ensureVersion.
            if (timestamps.length > 2) {
                ((SimpleProfileRegistry) profileRegistry).resetProfiles();
                profileRegistry.removeProfile(activeProfile.getProfileId(), activeProfile.getTimestamp());
                return true;
            }
        } catch (ProvisionException e) {
            // A ProvisionException while listing or removing counts as no pruning.
            return false;
        }

        return false;
    }

    /**
     * Accepts any queryable of installable units, such as a profile. It returns the version of the
     * first product unit whose id is PRODUCT_UID, or null when the result is null or no unit
     * matches.
     */
    public static Version getProductVersion(IQueryable<IInstallableUnit> installableUnits) {
        final IQueryResult<IInstallableUnit> result =
            installableUnits.query(QueryUtil.createIUProductQuery(), null);
        if (result != null) {
            for (final IInstallableUnit ius : result) {
                if (PRODUCT_UID.equals(ius.getId())) {
                    return ius.getVersion();
                }
            }
        }
        return null;
    }

    /**
     * Uses only the first three segments, cast to Integer, and ignores the qualifier, so 4.0.2.x
     * becomes (4,0,2).
     */
    public static ProjectVersion toAppVersion(Version version) {
        return new ProjectVersion(
            (Integer) version.getSegment(0),
            (Integer) version.getSegment(1),
            (Integer) version.getSegment(2)
        );
    }

    private static InvalidSyntaxException passThrough(InvalidSyntaxException e) {
        return e;
    }

}
