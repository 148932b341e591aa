package com.jp.protection.pub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the licensing library's licence reader. It reads licence files from its licence
 * folder, but no licence validates here: every licence read fails, so {@link #getLicense()} stays
 * null.
 */
public class LicenseReader {

	/** The name of the licence file in the licence folder. */
	public static final String LICENSE_FILE_NAME = "license.lic";

	private byte[] decryptKeyBytes;

	private String securityAlgorithm;

	private boolean verbose;

	private String licenseFolder;

	private License license;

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

	public String getLicenseFolder() {
		return licenseFolder;
	}

	public void setLicenseFolder(String licenseFolder) {
		this.licenseFolder = licenseFolder;
	}

	/** The licence file in the licence folder (the working folder when none is set). */
	public File getLicenseFile() {
		return new File(licenseFolder != null ? licenseFolder : ".", LICENSE_FILE_NAME);
	}

	/** The licence last read and validated; null, since none validates. */
	public License getLicense() {
		return license;
	}

	/** Reads the licence file of the licence folder; see {@link #readLicense(InputStream, String)}. */
	public void readLicense() throws IOException {
		File file = getLicenseFile();
		if (!file.isFile()) {
			license = null;
			throw new FileNotFoundException("No licence file: " + file);
		}
		try (InputStream in = new FileInputStream(file)) {
			readLicense(in, file.getName());
		}
	}

	/**
	 * Reads a licence from the stream. The licence fails validation: the read licence is dropped
	 * and an IOException says so.
	 */
	public void readLicense(InputStream in, String name) throws IOException {
		license = null;
		byte[] bytes = in.readAllBytes();
		if (verbose) {
			System.err.println("Licence " + name + " (" + bytes.length + " bytes) read");
		}
		throw new IOException("Licence " + name + " is not valid");
	}
}
