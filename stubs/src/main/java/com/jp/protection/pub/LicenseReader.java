package com.jp.protection.pub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the licensing library's licence reader. It reads licence files from its licence
 * folder, but no licence validates here: every licence read fails, so {@link #getLicense()} stays
 * null.
 */
public class LicenseReader {

	/** The name of the licence file in the licence folder. */
	public static final String LICENSE_FILE_NAME = "license.lic";

	/** Shared switches of the library that its dialogs read and flip. */
	public static boolean flowSwitch;

	public static boolean codecFlag;

	private byte[] decryptKeyBytes;

	private String securityAlgorithm;

	private boolean verbose;

	private String licenseFolder;

	private License license;

	private LicenseReaderIssueResolver issueResolver;

	private String licenseFileName;

	private String licenseExtension;

	private String resourceName;

	private String licenseLocations;

	private String alternativeFolder;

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

	public LicenseReaderIssueResolver getIssueResolver() {
		return issueResolver;
	}

	public void setIssueResolver(LicenseReaderIssueResolver issueResolver) {
		this.issueResolver = issueResolver;
	}

	/** The licence file's name; null for {@link #LICENSE_FILE_NAME}. */
	public void setLicenseFileName(String licenseFileName) {
		this.licenseFileName = licenseFileName;
	}

	/** The extension the licence file's name is given when it has none. */
	public void setLicenseExtension(String licenseExtension) {
		this.licenseExtension = licenseExtension;
	}

	/** The class path resource read when no licence file is found. */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/** Further folders the licence file is looked for in, separated by the path separator. */
	public void setLicenseLocations(String licenseLocations) {
		this.licenseLocations = licenseLocations;
	}

	/** The folder the licence file is looked for in after the licence folder. */
	public void setAlternativeFolder(String alternativeFolder) {
		this.alternativeFolder = alternativeFolder;
	}

	/**
	 * The licence file: the first that exists in the licence folder (the working folder when none
	 * is set), the alternative folder and the further locations; the one in the licence folder when
	 * none does.
	 */
	/** The licence file (see {@link #getLicenseFile()}). */
	public File getFile() {
		return getLicenseFile();
	}

	public File getLicenseFile() {
		String name = getDefaultFileName();
		File file = new File(licenseFolder != null ? licenseFolder : ".", name);
		List<String> folders = new ArrayList<String>();
		if (alternativeFolder != null) {
			folders.add(alternativeFolder);
		}
		if (licenseLocations != null) {
			folders.addAll(Arrays.asList(licenseLocations.split(File.pathSeparator)));
		}
		for (String folder : folders) {
			File other = new File(folder.trim(), name);
			if (!file.isFile() && other.isFile()) {
				return other;
			}
		}
		return file;
	}

	/** The name of the licence file, with its extension. */
	public String getDefaultFileName() {
		String name = licenseFileName != null ? licenseFileName : LICENSE_FILE_NAME;
		if (licenseExtension != null && name.indexOf('.') < 0) {
			name = name + (licenseExtension.startsWith(".") ? "" : ".") + licenseExtension;
		}
		return name;
	}

	/** A stream writing the licence file in the licence folder, the folder made when missing. */
	public OutputStream getOutputStream() throws IOException {
		File file = new File(licenseFolder != null ? licenseFolder : ".", getDefaultFileName());
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return new FileOutputStream(file);
	}

	/** The licence information of the licence read, or null when none validated. */
	public LicenseInfo loadLicenseInfo() {
		return license;
	}

	/** The text of the licence file (ISO-8859-1); null when there is no licence file. */
	public String getContent() {
		File file = getLicenseFile();
		if (!file.isFile()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			return null;
		}
	}

	/** The source of the licence last read and validated; null, since none validates. */
	public LicenseSource getSource() {
		return license instanceof LicenseSource ? (LicenseSource) license : null;
	}

	/** The licence last read and validated; null, since none validates. */
	public License getLicense() {
		return license;
	}

	/** Reads the licence file of the licence folder; see {@link #readLicense(InputStream, String)}. */
	public void readLicense() throws IOException {
		File file = getLicenseFile();
		if (!file.isFile()) {
			InputStream resource = resourceName != null ? getClass().getClassLoader().getResourceAsStream(resourceName)
					: null;
			if (resource != null) {
				try (InputStream in = resource) {
					readLicense(in, resourceName);
				}
			}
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

	/** {@link #getLicenseFolder()}. */
	public String i() {
		return getLicenseFolder();
	}

	/** The bytes of the licence file; null when there is no licence file. */
	public byte[] y() {
		File file = getLicenseFile();
		if (!file.isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
