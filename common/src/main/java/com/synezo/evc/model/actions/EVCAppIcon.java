/*
 * Wraps one icon image file in the shared file-handler base, which handles storage through an
 * optional FileManager. This subclass only fixes the folder name, reports the icon as a plain file
 * rather than a directory, and defines how a renamed copy is built.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * The image a simulated mobile prototype shows as its home screen icon, kept among the project's
 * simulation files.
 */
public class EVCAppIcon extends EVCFileHandler<EVCAppIcon> {

	public static final String APP_ICON_FOLDER = "simulation";

	public EVCAppIcon(File file) {
		super(file);
	}

	public EVCAppIcon(String completeFileName, FileManager fileManager) {
		super(completeFileName, fileManager);
	}

	public EVCAppIcon(File file, FileManager fileManager) throws IOException {
		super(file, fileManager);
	}

	@Override
	protected EVCAppIcon flatClone(String fileName) {
		// The copy uses the same file manager under the new file name but keeps this icon's
		// original name.
		EVCAppIcon clone = new EVCAppIcon(fileName, getFileManager());
		clone.setNameOriginal(getNameOriginal());
		return clone;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public String getFolder() {
		return APP_ICON_FOLDER;
	}
}
