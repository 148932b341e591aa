package com.synezo.evc.utils;

/**
 * Helpers for the files the user picks in the file dialogs.
 */
public class FileDialogUtils {

	/**
	 * The file name without its extension ("Home.png" gives "Home"); a name without a dot, or with
	 * the dot only at its start, is returned whole.
	 */
	public static String getBaseName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}
}
