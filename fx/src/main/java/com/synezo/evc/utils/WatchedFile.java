package com.synezo.evc.utils;

/**
 * A file in the watch directory that the running instances share: when another instance changes
 * it, its change action runs.
 */
public interface WatchedFile {

	/**
	 * The file's name in the watch directory.
	 */
	String getFilename();

	/**
	 * Whether this instance is writing the file, so that its own writes are not taken for a change.
	 */
	boolean isWriting();

	/**
	 * What runs when the file has changed.
	 */
	Runnable getOnChange();
}
