/*
 * Receives open-file events from the desktop and publishes the first file's absolute path through
 * the inherited text property. This happens only when the path has one of the accepted endings or
 * starts with "/twOpen/". Later files in the event are ignored.
 */
package com.synezo.evc.gui.main;

import com.synezo.teamwork.TeamworkManager2;

import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.io.File;

public class FileOpenHandler extends ObservableTextHolder implements OpenFilesHandler {

	@Override
	public void openFiles(OpenFilesEvent event) {
		if(event.getFiles().size() > 0) {
			File file = event.getFiles().get(0);
			if(file.getAbsolutePath().endsWith(".vp") ||
				file.getAbsolutePath().endsWith(".jpl") ||
				file.getAbsolutePath().endsWith("-new.xml") ||
				file.getAbsolutePath().endsWith(TeamworkManager2.PROTOTYPE_INFO_FILE) ||
				file.getAbsolutePath().startsWith("/twOpen/")) this.text.set(file.getAbsolutePath());
		}
	}

}
