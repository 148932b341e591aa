package com.jp.protection.pub.launch;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the licensing library's launcher import listener: reads each launcher
 * configuration an import finds.
 */
public interface LauncherListener {

	ProtectionLauncherConfig readConfig(InputStream in) throws IOException;
}
