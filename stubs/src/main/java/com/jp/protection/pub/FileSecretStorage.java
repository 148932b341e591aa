package com.jp.protection.pub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the licensing library's file secret storage: named values a licence host keeps
 * between runs (last check time, install ID, shutdown date), in a properties file.
 */
public class FileSecretStorage {

	private final String folder;

	private final String fileName;

	private boolean userHomeRelative = true;

	public FileSecretStorage(String folder, String fileName) {
		this.folder = folder;
		this.fileName = fileName;
	}

	public boolean isUserHomeRelative() {
		return userHomeRelative;
	}

	/** Whether the folder is taken relative to the user's home folder (the default). */
	public void setUserHomeRelative(boolean userHomeRelative) {
		this.userHomeRelative = userHomeRelative;
	}

	public File getFile() {
		File dir = userHomeRelative ? new File(System.getProperty("user.home"), folder) : new File(folder);
		return new File(dir, fileName);
	}

	/** The stored value of the key, or null. */
	public String load(String key) throws IOException {
		return read().getProperty(key);
	}

	/** Stores the value under the key; a null value removes the key. */
	public void save(String key, String value) throws IOException {
		Properties properties = read();
		if (value != null) {
			properties.setProperty(key, value);
		} else {
			properties.remove(key);
		}
		File file = getFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}

	private Properties read() throws IOException {
		Properties properties = new Properties();
		File file = getFile();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return properties;
	}
}
