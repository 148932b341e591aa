/*
 * Uploads font files in two steps that share the files field. undo() lets the user choose font
 * files, and run() executes a task that hands that list to UserNoteManager.uploadFonts. The action
 * names FONTS_UPLOADED as its notification and UPLOAD_FONTS as its metric.
 */
package com.synezo.evc.gui.main.actions.controlpanel.font;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.util.List;

/**
 * Uploads font files the user picks to the account's shared fonts.
 */
public class UploadFontsAction extends UserNoteAction {

	/**
	 * Set by undo() and read by the upload task when the task runs, not when createTask() builds
	 * it. undo() must therefore run before run(), or the task receives whatever the field held
	 * before.
	 */
	private List<File> files;

	/**
	 * undo() serves as the choosing step: the font files are picked here. No file chosen returns
	 * CANCEL and nothing is uploaded.
	 */
	@Override
	public ActionStatus undo() {
		// The chooser starts in the fonts directory and shows only font files.
		files = FileChooserUtils.getInstance().chooseFiles(null, null,
				FileChooserUtils.FileDirectory.FILE_DIRECTORY_FONTS, FileChooserUtils.FileFilter.FILE_FILTER_FONTS);
		if (files == null || files.isEmpty()) {
			return ActionStatus.CANCEL;
		}
		return ActionStatus.OK;
	}

	@Override
	public Action.BackgroundPreExecuteMode getPreExecuteMode() {
		return Action.BackgroundPreExecuteMode.FOREGROUND;
	}

	@Override
	public ActionStatus run() {
		return runWithResult( createTask() );
	}

	protected StatusTask createTask() {
		// A UsernoteStatus that reports OK becomes plain OK; any other one is returned itself, so
		// its failure reaches the caller.
		return () -> {
			UsernoteStatus status = UserNoteManager.getInstance().uploadFonts(files);
			if( status != null && status.isOK() ) {
				return ActionStatus.OK;
			} else {
				return status;
			}
		};
	}

	@Override
	public JPNotification getNotification () {
		return NotificationList.createNotification( NotificationList.Notifications.FONTS_UPLOADED);
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.UPLOAD_FONTS;
	}
}
