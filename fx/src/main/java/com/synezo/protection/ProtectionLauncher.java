/*
 * Headless launcher whose static create methods read the launcher configuration with the given
 * reader, build the launcher and run init before returning it. For professional configurations it
 * switches the license host factory to the professional one.
 */
package com.synezo.protection;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.launch.HeadlessProtectionLauncher;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.launch.ProtectionLauncherConfigReader;

import java.io.IOException;

/**
 * 
 * Lanzador de la aplicación.
 * 
 * 
 */
public class ProtectionLauncher extends HeadlessProtectionLauncher {
    public ProtectionLauncher(ProtectionLauncherConfig launcherConfig, 
            LicenseReader licenseReader)
    {
        super(launcherConfig, licenseReader);
    }
    
    /**
     * Throws IOException when reading the configuration fails; licenseReader may be null, which is
     * what the shorter overload passes.
     */
    public static ProtectionLauncher create(ProtectionLauncherConfigReader configReader, Class rootFolderClass, String configurationFile, LicenseReader licenseReader) 
    		throws IOException
    {
        ProtectionLauncher 	ret = new ProtectionLauncher(configReader.read(rootFolderClass, configurationFile), licenseReader);
        ret.init();
        return ret;
    }
    
    public static ProtectionLauncher create(ProtectionLauncherConfigReader configReader, Class rootFolderClass, 
            String configurationFile) throws IOException
    {
        return create(configReader, rootFolderClass, configurationFile, null);
    }

	@Override
	protected void initProfessional(ProtectionLauncherConfig launcherConfig) {
		// Non-professional configurations leave the factory unchanged.
		if (launcherConfig.isProfessional()) {
			LicenseHostFactory.resetProtectionFactory();
		}
		
	}
	
}
