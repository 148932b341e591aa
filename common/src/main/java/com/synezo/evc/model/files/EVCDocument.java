package com.synezo.evc.model.files;

import java.io.File;
import java.io.IOException;

/**
 * A document shown by a browser or flash widget (pdf, txt, xml, swf…), kept in the project's
 * documents folder.
 */
public class EVCDocument extends EVCFileHandler<EVCDocument> {

	/**
	 * File dialog patterns of the documents a browser widget shows.
	 */
	public static final String[] DOCUMENT_TYPES = {"*.pdf", "*.txt", "*.xml"};

	/**
	 * Restores a file already stored in the project under its system name.
	 */
	public EVCDocument(String completeFileName, FileManager fileManager) {
		super(completeFileName, fileManager);
	}

	/**
	 * Copies a file into the project's resources under a generated system name.
	 */
	public EVCDocument(File file, FileManager fileManager) throws IOException {
		super(file, fileManager);
	}

	@Override
	protected EVCDocument flatClone(String fileName) {
		EVCDocument clone = new EVCDocument(fileName, getFileManager());
		clone.setNameOriginal(getNameOriginal());
		return clone;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public String getFolder() {
		return "external" + File.separator + "documents";
	}
}
