package com.jp.protection.pub.launch;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the licensing library's launcher configuration reader: reads the configuration, a
 * properties file found as a resource beside the given class. The decrypt key and security
 * algorithm are kept; the file carries no signed content.
 */
public class ProtectionLauncherConfigReader {

	private byte[] decryptKeyBytes;

	private String securityAlgorithm;

	private boolean verbose;

	public byte[] getDecryptKeyBytes() {
		return decryptKeyBytes;
	}

	public void setDecryptKeyBytes(byte[] decryptKeyBytes) {
		this.decryptKeyBytes = decryptKeyBytes;
	}

	public String getSecurityAlgorithm() {
		return securityAlgorithm;
	}

	public void setSecurityAlgorithm(String securityAlgorithm) {
		this.securityAlgorithm = securityAlgorithm;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/** Reads the configuration resource of the given name beside the class. */
	public ProtectionLauncherConfig read(Class<?> rootFolderClass, String configurationFile) throws IOException {
		try (InputStream in = rootFolderClass.getResourceAsStream(configurationFile)) {
			if (in == null) {
				throw new FileNotFoundException("Launcher configuration " + configurationFile + " not found beside "
						+ rootFolderClass.getName());
			}
			Properties properties = new Properties();
			properties.load(in);
			if (verbose) {
				System.err.println("Launcher configuration " + configurationFile + " read");
			}
			return new ProtectionLauncherConfig(properties);
		}
	}
}
