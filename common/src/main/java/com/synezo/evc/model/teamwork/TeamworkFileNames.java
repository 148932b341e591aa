/*
 * Returns a file's name lowercased with its last extension removed; for example, "Home.XML" gives
 * "home".
 */
package com.synezo.evc.model.teamwork;

import java.io.File;

public class TeamworkFileNames {

	public static String baseName(File file) {
		return file.getName().replaceFirst("[.][^.]+$", "").toLowerCase();
	}
}
