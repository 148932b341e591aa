/*
 * Keeps the OSGi bundle context in a static field from bundle start to stop, so other code can
 * reach it through getContext; outside that span it returns null.
 */
package com.synezo.evc.gui.main;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class EVCBundleActivator implements BundleActivator {
    private static BundleContext context;

    public static BundleContext getContext() {
        return context;
    }

    public void start(BundleContext context) throws Exception {
        EVCBundleActivator.context = context;
    }

    public void stop(BundleContext context) throws Exception {
        EVCBundleActivator.context = null;
    }
}
