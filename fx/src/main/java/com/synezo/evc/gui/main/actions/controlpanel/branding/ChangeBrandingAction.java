/*
 * Sends a branding change to the account. It reads a token and an optional image file from the
 * action parameters and Base64-encodes the image. Both values go to UserNoteManager.changeBranding
 * inside a StatusTask started by runWithResult. A successful manager status becomes
 * ActionStatus.OK, and any other status is passed back as it is. The change is reported under the
 * branding metric and the settings notification.
 */
package com.synezo.evc.gui.main.actions.controlpanel.branding;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class ChangeBrandingAction extends UserNoteAction {

	@Override
	public String getAccountId() {
		return Messages.getMessage("");
	}

	@Override
	public ActionStatus run() {
		// The token is read under the NAME key, not under a key of its own.
		String upgradeToken = params.get(String.class,ParameterKeyType.NAME.name());
		File image = params.get(File.class,ParameterKeyType.IMAGE.name());

		// Stays null when no image was supplied, so changeBranding then receives null for the
		// image.
		String b64image = null;
		if (image != null) {
			b64image = encodeFile(image);
		}

		return runWithResult(buildTask(upgradeToken, b64image));
	}

	/**
	 * The token and encoded image are captured as arguments, so the task does not read action
	 * state when it runs.
	 */
	private StatusTask buildTask(String upgradeToken, String b64image) {

			return () -> {
				UsernoteStatus status = UserNoteManager.getInstance().changeBranding(upgradeToken, b64image);
				// Only a non-null OK status is turned into ActionStatus.OK; otherwise the
				// manager's own status is returned, and that includes a null one.
				if( status != null && status.isOK() ) {
					return ActionStatus.OK;
				} else {
					return status;
				}
			};

		}

	/**
	 * Reads the whole file into memory and encodes it with BASE64EncoderStream.encode. Any
	 * exception while opening, reading or encoding yields null, so the caller cannot tell a failed
	 * read from having no image.
	 */
	private String encodeFile(File image) {
		FileInputStream fileInputStream = null;
		String b64String = null;
		try {
			//create FileInputStream which obtains input bytes
			//from a file in a file system which is located by image file
			fileInputStream=new FileInputStream(image);

			//create byte array to read data in
			byte [] imageBytearray = IOUtils.toByteArray(fileInputStream);
			// Base64 output uses only ASCII characters, so building the String with the default
			// charset keeps the text intact.
			b64String= new String( BASE64EncoderStream.encode(imageBytearray  ));
			fileInputStream.close();
		}
		catch(Exception e)
		{
			b64String = null;
		}
		finally {
			//close resources
			if( fileInputStream != null ) {
				try {
					// This close covers the paths where an exception skipped the close above;
					// closing a FileInputStream that is already closed has no effect.
					fileInputStream.close();
				} catch (IOException e) {}
			}
		}
		return b64String;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.CHANGE_BRANDING;
	}

	@Override
	public JPNotification getNotification () {
		return NotificationList.createNotification( NotificationList.Notifications.SETTINGS);
	}
}
