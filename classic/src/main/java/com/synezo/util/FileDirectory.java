package com.synezo.util;

/**
 * The type of an operation parameter whose value is the path of a directory (a destination or
 * source folder, given as a String): the parameter dialog offers a folder chooser for it.
 */
public final class FileDirectory {

	private FileDirectory() {
	}
}
