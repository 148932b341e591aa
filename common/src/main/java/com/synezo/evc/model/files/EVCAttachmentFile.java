package com.synezo.evc.model.files;

import java.io.File;
import java.io.IOException;

/**
 * A file attached to a comment, kept in the project's attachments folder.
 */
public class EVCAttachmentFile extends EVCFileHandler<EVCAttachmentFile> {

	/**
	 * Folder of the project that holds the attachments of the comments.
	 */
	public static final String ATTACHMENT_FOLDER = "attachments";

	/**
	 * Restores a file already stored in the project under its system name.
	 */
	public EVCAttachmentFile(String completeFileName, FileManager fileManager) {
		super(completeFileName, fileManager);
	}

	/**
	 * Copies a file into the project's resources under a generated system name.
	 */
	public EVCAttachmentFile(File file, FileManager fileManager) throws IOException {
		super(file, fileManager);
	}

	@Override
	protected EVCAttachmentFile flatClone(String fileName) {
		EVCAttachmentFile clone = new EVCAttachmentFile(fileName, getFileManager());
		clone.setNameOriginal(getNameOriginal());
		return clone;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public String getFolder() {
		return ATTACHMENT_FOLDER;
	}
}
