/*
 * Callbacks a licence launcher makes when a configuration is added or removed, when its
 * configurations are loaded, or when anything changes; each call names the launcher.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.launch.ProtectionLauncherConfig;

/**
 * Listens to a licence launcher's configurations.
 */
public interface LauncherListener {

    void onConfigAdded(LicenseLauncher launcher, ProtectionLauncherConfig config);

    void onConfigRemoved(LicenseLauncher launcher, ProtectionLauncherConfig config);

    void onLoaded(LicenseLauncher launcher);

    void onChanged(LicenseLauncher launcher);
}
