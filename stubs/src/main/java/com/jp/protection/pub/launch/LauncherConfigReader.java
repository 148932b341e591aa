package com.jp.protection.pub.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the licensing library's launcher configuration reader: reads a configuration from
 * its properties text.
 */
public class LauncherConfigReader {

	public ProtectionLauncherConfig readConfig(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.load(in);
		return new ProtectionLauncherConfig(properties);
	}
}
