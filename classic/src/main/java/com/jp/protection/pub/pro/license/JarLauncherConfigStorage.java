/*
 * Loads launcher configurations from a JAR stream. It clears the config list, walks the entries,
 * and passes each non-directory entry whose name starts with entryPrefix to the caller's
 * LauncherConfigReader. Each result goes in through applyConfig. When the stream is read to the
 * end, the changed flag is cleared and listeners get onLoaded. buildKey builds an entry name from
 * a config's product info, and serialize turns an object into an in-memory stream.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.LauncherConfigReader;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import dev.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class JarLauncherConfigStorage extends BasicLauncherConfigStorage {
	
    public void importLicense(File file, LauncherConfigReader listener) throws IOException {
        // The file stream is closed even when the import throws.
        FileInputStream stream = new FileInputStream(file);
        try {
            importLicense(stream, listener);
        } finally {
            stream.close();
        }
    }

    public void importLicense(InputStream input, LauncherConfigReader listener) throws IOException {
    	// The list is cleared before reading. If reading fails midway, it keeps only the configs
    	// read so far, and neither setChanged(false) nor notifyLoaded runs.
    	launchers.clear();
        JarInputStream jis = new JarInputStream(input);
        try {
        	JarEntry entry = jis.getNextJarEntry();
            while (entry != null) {
                try {
                    String name = entry.getName();
                    if (!entry.isDirectory()) {
                    	if (name.startsWith(entryPrefix)) {
                    		loadEntry(jis, entry, listener);
                    	}
                    }
                } finally {
                    // Closing each entry in finally moves the stream past it before the next
                    // getNextJarEntry.
                    jis.closeEntry();
                }
                entry = jis.getNextJarEntry();
            }
        } finally {
            jis.close();
        }
        setChanged(false);
        notifyLoaded();
    }

	protected void loadEntry(JarInputStream jis, JarEntry entry, LauncherConfigReader listener) throws IOException {
        // The whole entry is read into memory, so the reader gets a fresh stream that ends where
        // the entry ends.
        ProtectionLauncherConfig config = listener.readConfig(new ByteArrayInputStream(StreamUtils.readFully(jis)));
        applyConfig(config);
	}
	
	protected String buildKey(ProtectionLauncherConfig config) {
		ProductInfo information = config.getProductInfo();
		// The name is keyPrefix plus the product name, then the customer only when it is non-null,
		// then level, max users and entrySuffix.
		String local = keyPrefix + information.getName();
	    if (information.getCustomer() != null) {
	        local += "" + information.getCustomer();
	    }
	    return local + "" + information.getLevel() + "" + information.getMaxUsers() + entrySuffix;
	}
	
	protected InputStream serialize(Serializable serializable) throws IOException {
		// Any exception is printed and turned into a null return, so callers must check for null.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			try {
				oos.writeObject(serializable);
			} finally {
				oos.close();
			}
			return new ByteArrayInputStream(baos.toByteArray());
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
    }


	/*
	 * Entry naming
	 */
	public static final String entryPrefix = decode(""); //$NON-NLS-1$
	/**
	 * entryPrefix selects which JAR entries importLicense reads; entrySuffix and keyPrefix bracket
	 * the names buildKey produces.
	 */
	public static final String entrySuffix = decode(""); //$NON-NLS-1$
	private static final String keyPrefix = decode(""); //$NON-NLS-1$

	// Strings are kept XOR-masked in the class file and unmasked on class load.
	private static String decode(String encoded) {
		// Uses its own five-key XOR cycle, indexed by character position modulo 5, and interns the
		// result.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
