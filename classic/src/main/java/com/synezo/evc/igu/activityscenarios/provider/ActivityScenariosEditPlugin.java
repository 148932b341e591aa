package com.synezo.evc.igu.activityscenarios.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The resource locator of the activity scenario item providers: their labels come from the
 * plugin.properties at the root of the bundle that holds this class.
 */
public final class ActivityScenariosEditPlugin extends EMFPlugin {

    public static final ActivityScenariosEditPlugin INSTANCE = new ActivityScenariosEditPlugin();

    private ActivityScenariosEditPlugin() {
        super(new ResourceLocator[0]);
    }

    @Override
    public ResourceLocator getPluginResourceLocator() {
        // No bundle activator is registered for it, so strings are read from the base URL.
        return null;
    }
}
