/*
 * Builds file-system paths and file URLs for the application's data folders, its install folder
 * and its bundled resources. Folder paths end in a separator so callers can append names. Every
 * data-folder path is derived from the static base path, so setBasePath has to run first or those
 * getters resolve relative to an empty string. The resources folder is looked up once, on the
 * first CSS URL request, and cached.
 */
package com.synezo;

import com.sun.javafx.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class AppPaths {
	/**
	 * Starts empty, so until setBasePath is called the derived folders come out relative, e.g.
	 * "preferences/".
	 */
	private static String basePath = "";
	private static String resourcesPath;
	
	/**
	 * No separator is added between this value and the folder names appended later. A path given
	 * without a trailing separator merges with them, e.g. "/data" yields "/datapreferences/".
	 */
	public static void setBasePath(String path) {
		basePath = path;
	}
	
	
	public static String getBasePath() throws IOException {
		return basePath;
	}
	
	/**
	 * Gets the path to the general prototyper preferences.
	 */
	public static String getPreferencesPath() throws IOException {
		return getBasePath() + "preferences" + File.separator;
	}
	
	/**
	 * Gets the path to the folder containing preferences for each individual project.
	 */
	public static String getProjectPreferencesPath() throws IOException {
		return getPreferencesPath() + "projects" + File.separator;
	}
	
	/**
	 * Gets the path to the "gfonts" folder inside the fonts folder.
	 */
	public static String getGoogleFontsPath() throws IOException {
		return getFontsPath() + "gfonts" + File.separator;
	}
	
	/**
	 * Gets the path to a folder for fonts that are shared among multiple projects.
	 */
	public static String getSharedFontsPath() throws IOException {
		return getFontsPath() + "shared" + File.separator;
	}

	
	private static String getFontsPath() throws IOException {
		return getBasePath() + "fonts" + File.separator;
	}
	
	public static String getInstallPath() throws IOException {
		// Converts the platform install location to a local file URL, then to an absolute path
		// with a trailing separator appended.
		return new File(FileLocator.toFileURL(Platform.getInstallLocation().getURL()).getFile()).getAbsolutePath() + File.separator;
	}
	
	public static File getBundleFile(String relativePath) throws IOException {
        // Returns null when the bundle has no entry at relativePath; otherwise the entry is
        // resolved through FileLocator.toFileURL to a local file.
        Bundle bundle = Platform.getBundle("com.synezo.prototyper.ide");
        URL entry = bundle.getEntry(relativePath);
        URL url = entry != null ? FileLocator.toFileURL(entry) : null;

        if (url != null) {
            return new File(url.getFile());
        } else {
            return null;
        }
    }
	
	public static String getConfigFilePath() throws IOException {
		return getInstallPath() + "Synezo.cfg";
	}
	
	public static String getStylesCssUrl() {
		return "file:///" + getResourcesPath().concat("/css/styles.css").replace("\\", "/").replace(" ", "%20");
	}

	public static String getCssUrl(String css) {
		return "file:///" + getResourcesPath().concat("/css/" + css).replace("\\", "/").replace(" ", "%20");
	}
	
	private static String getResourcesPath() {
		// Resolved lazily and kept in a static field. An IOException is rethrown unchecked, so the
		// CSS getters need no throws clause.
		if (resourcesPath == null) {
			try {
				resourcesPath = AppPaths.getBundleFile("resources").getAbsolutePath();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		return resourcesPath;
	}
	
	public static String getDefaultSaveDirectory() {
		String pathOfDefaultDirectory = "";
		
		// Picks Documents on macOS and Desktop elsewhere. If the chosen folder does not exist, it
		// falls back to the home folder itself.
		if (Utils.isMac()) {
			pathOfDefaultDirectory = System.getProperty("user.home") + File.separator + "Documents";
		} else {
			pathOfDefaultDirectory = System.getProperty("user.home") + File.separator + "Desktop";
		}
		
		File file = new File(pathOfDefaultDirectory);
		if (!file.exists()) {
			pathOfDefaultDirectory = System.getProperty("user.home");
		}
		return pathOfDefaultDirectory;
	}
}
