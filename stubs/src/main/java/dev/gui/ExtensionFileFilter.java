package dev.gui;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Stand-in for the licensing library's extension file filter: accepts folders and the files whose
 * name ends in one of its extensions (case ignored).
 */
public class ExtensionFileFilter extends FileFilter {

	private final String description;

	private final String[] extensions;

	public ExtensionFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String extension : extensions) {
			String suffix = extension.startsWith(".") ? extension : "." + extension;
			if (name.endsWith(suffix.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
