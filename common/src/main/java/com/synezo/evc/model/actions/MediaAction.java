package com.synezo.evc.model.actions;

import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.files.StoredFile;

import java.io.File;
import java.io.IOException;

/**
 * The media file an audio resource plays, kept in the project's storage like the other stored
 * files.
 */
public class MediaAction extends StoredFile<MediaAction> {

	public static final String AUDIO_FOLDER = "audio";

	public MediaAction(String name, FontStorage storage) {
		super(name, storage);
	}

	public MediaAction(File source, FontStorage storage) throws IOException {
		super(source, storage);
	}

	@Override
	protected MediaAction createWithName(String fileName) {
		MediaAction file = new MediaAction(fileName, getStorage());
		file.setName(this.name);
		return file;
	}

	/**
	 * A copy with its own copy of the file in the same storage; if the file cannot be copied the
	 * copy refers to no file of its own.
	 */
	public MediaAction duplicate() {
		MediaAction file = copy2();
		try {
			file.attachFile(new File(getFullPath()), this.storage);
		} catch (IOException e) {
			// the copy keeps the name only
		}
		return file;
	}

	/**
	 * The id the stored file is named by: its file name without the extension.
	 */
	public String getFileId() {
		String fileName = getFileName();
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public String getSubfolder() {
		return AUDIO_FOLDER;
	}
}
