/*
 * Declares operations that turn license entries into launcher configurations and dialog panels,
 * import licenses from a stream, create readers and manage LauncherListener registrations.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.launch.LauncherConfigReader;
import com.jp.protection.pub.launch.LauncherPanel;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public interface LicenseLauncher {
   void applyConfig(ProtectionLauncherConfig config);

   Collection getEntries();

   ProtectionLauncherConfig createConfig(LicenseEntry entry, boolean createRunConfig);

   ProtectionLauncherConfig buildConfig(String licenseName, String algorithmName, int key, int seed);

   LauncherPanel createDialog(LicenseEntry entry, Component parent, boolean toDate);

   /**
    * Declares UnsupportedOperationException, so an implementation may refuse to import.
    */
   void importLicense(InputStream in, LauncherConfigReader l) throws IOException, UnsupportedOperationException;

   void addListener(LauncherListener l);

   void removeListener(LauncherListener l);

   LicenseReader createReader(LicenseEntry license, boolean parallellable);
}
