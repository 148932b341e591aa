/*
 * Progress job that deactivates the license through a remote licensing facade and reports the
 * outcome through the owner's status. It first stores an activation key on the owner. It then
 * sends bytes read from the license manager, that key, a fixed product code and a hashed
 * host-and-CPU profile. Success writes status 1 and calls the license manager's e(); any exception
 * from the remote part writes status 4.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.KeyEncoder;
import com.synezo.evc.igu.main.Application;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/** 
 * A runnable to unregister the license against the remote service.
 *  
 */
class UnregisterLicenseRunnable
implements IRunnableWithProgress {

    final DeactivateLicenseAction owner;

    /** Constructor */
    UnregisterLicenseRunnable(DeactivateLicenseAction owner) {
        this.owner = owner;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        monitor.beginTask("Unregistering this copy of Sample Studio, please wait", IProgressMonitor.UNKNOWN);

        // These reads run before the try block, so an exception here propagates out of run and
        // monitor.done is not called.
        byte[] ltxInfo = Application.licenseManager.g().f().y();
        DeactivateLicenseAction.writeActivationKey(owner, ( (com.jp.protection.pub.pro.f)Application.licenseManager.g() ).C());

        try {
            HashMap cpuProfiles = new HashMap();
            // Add the hostname to the cpuProfiles
            String hostname_cpus = KeyEncoder.getHostName2() + "_" + Runtime.getRuntime().availableProcessors();
            cpuProfiles.put("hostnamecpus", ( hostname_cpus ).hashCode() + "");

            com.jp.protection.pub.pro.integration.e service = com.jp.protection.pub.pro.integration.e.a("WS");

            service.getLicensingFacade().deactivateLicense(ltxInfo, DeactivateLicenseAction.readActivationKey(owner), "evc",
                                                           "<password>", cpuProfiles);

            DeactivateLicenseAction.writeStatus(owner, 1);
            Application.licenseManager.e();
        } catch (Exception e) {
            // Any failure in the try block is reduced to status 4 with the exception dropped, and
            // the license manager's e() is then not called.
            DeactivateLicenseAction.writeStatus(owner, 4);
        } finally {
            // done runs whether deactivation succeeds or fails.
            monitor.done();
        }
    }
}
