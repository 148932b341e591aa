package com.synezo.evc.model.files;

import java.io.File;
import java.io.IOException;

/**
 * A whole directory (a website with its index page) shown by a website widget, kept in the
 * project's websites folder.
 */
public class EVCDirectory extends EVCFileHandler<EVCDirectory> {

	/**
	 * Restores a file already stored in the project under its system name.
	 */
	public EVCDirectory(String completeFileName, FileManager fileManager) {
		super(completeFileName, fileManager);
	}

	/**
	 * Copies a file into the project's resources under a generated system name.
	 */
	public EVCDirectory(File file, FileManager fileManager) throws IOException {
		super(file, fileManager);
	}

	@Override
	protected EVCDirectory flatClone(String fileName) {
		EVCDirectory clone = new EVCDirectory(fileName, getFileManager());
		clone.setNameOriginal(getNameOriginal());
		return clone;
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public String getFolder() {
		return "external" + File.separator + "websites";
	}
}
