/*
 * Deletes the sharing files stored under the user directory when its selection fires. It empties
 * the teamwork folder through FileUtils, then removes the user info file and the user image file.
 * The owning preference page is stored but never read here.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clears the sharing data kept on this machine: the shared prototypes' folder and the signed-in
 * user's info and picture.
 */
class ClearDataListener extends SelectionAdapter {

	final UsernotePreferencePage owner;

	ClearDataListener(UsernotePreferencePage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			String userDir = EVCPlugin.getUserDirPath();
			File teamworkDir = new File(userDir + TeamworkManager.TEAMWORK_DIR);
			// When the folder is missing, this step is skipped and only the two file deletions
			// run.
			if (teamworkDir.exists()) {
				FileUtils.deepDeleteDirExceptRoot(teamworkDir.getPath());
			}
			// The boolean results of File.delete are not checked, so a file that is already absent
			// is simply left absent.
			new File(userDir + UsernoteSession.USER_INFO_FILE).delete();
			new File(userDir + UsernoteSession.USER_IMAGE_FILE).delete();
		} catch (IOException ex) {
			GefResources.LOGGER.error("Cannot clear the local sharing data");
		}
	}
}
