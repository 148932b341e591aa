/*
 * Deletes a list of font files through UserNoteManager.deleteFonts after the user confirms. undo
 * shows a delete dialog whose title and text depend on whether a whole family or single faces are
 * being removed. It returns OK only when the OK button is chosen. The task maps a manager OK to
 * ActionStatus.OK and passes any other status through.
 */
package com.synezo.evc.gui.main.actions.controlpanel.font;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteFile;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.List;

import javax.swing.JOptionPane;

public class DeleteFontsAction extends UserNoteAction {

	private List<UsernoteFile> fonts;
	/**
	 * Only the dialog wording depends on this flag: true gives family wording, false gives face
	 * wording. The same fonts list goes to deleteFonts either way.
	 */
	private boolean family;

	public DeleteFontsAction( List<UsernoteFile> fonts, boolean family ) {
		this.fonts = fonts;
		this.family = family;
	}

	@Override
	public ActionStatus undo() {
		// get() yields the selected button as a JOptionPane option value, which is compared with
		// OK_OPTION below.
		int selection = askUser(
													MessageDialogType.DELETE,
						 							family ?
													Messages.getMessage("UsernoteDeleteFontFiles.warningTitleFamily") :
													Messages.getMessage("UsernoteDeleteFontFiles.warningTitleFace"),
													family ?
													Messages.getMessage("UsernoteDeleteFontFiles.warningFamily") :
													Messages.getMessage("UsernoteDeleteFontFiles.warningFace"),
													IconMessageDialogPane.buttonsFor(MessageDialogType.DELETE) ).get();
		// Any other value, including a closed dialog, leads to CANCEL.
		if(selection == JOptionPane.OK_OPTION) {
			return ActionStatus.OK;
		}
		return ActionStatus.CANCEL;
	}

	@Override
	public Action.BackgroundPreExecuteMode getPreExecuteMode() {
		return Action.BackgroundPreExecuteMode.FOREGROUND;
	}


	@Override
	public ActionStatus run() {

        // The list passed at construction is sent as is; it is not copied or checked here.
        return runWithResult( createTask() );
	}

	protected StatusTask createTask() {
		return () -> {
			UsernoteStatus status = UserNoteManager.getInstance().deleteFonts(fonts);
			if( status != null && status.isOK() ) {
				return ActionStatus.OK;
			} else {
				return status;
			}

		};
	}

	@Override
	public JPNotification getNotification () {
		return NotificationList.createNotification( NotificationList.Notifications.FONTS_DELETED);
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.DELETE_FONTS;
	}
}
