package com.synezo.evc.utils;

import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.PDialogPane;

/**
 * The results a dialog closes with: the button type of the button that closed it. OK and CANCEL
 * are the dialog panes' default buttons, ACCEPT the dialogs' accept result.
 */
public class DialogResult {

	public static final int OK = PDialogPane.BUTTON_OK;
	public static final int CANCEL = PDialogPane.BUTTON_CANCEL;
	public static final int ACCEPT = BaseDialog.ACCEPT_RESULT;
	/** A question's Yes, its first button (key 0), as the callers compare a question's answer with it. */
	public static final int YES = 0;
	public static final int NO = 4;
	public static final int OVERRIDE = 5;
	public static final int CLONE = 6;
	public static final int SAVE = 7;
	public static final int DONT_SAVE = 8;
	/** A message dialog's first button: askUser answers the key of the button pressed, 0 for the first. */
	public static final int PRIMARY = 0;
	public static final int OTHER = 10;
	public static final int EXTRA = 11;
	public static final int BACK = 12;
	/** The synchronize dialog's Revert, its first button (key 0), the answer it takes for a revert. */
	public static final int REVERT = 0;
	public static final int RECOVER_BACKUPS = 14;
	public static final int OVERWRITE_ALL = 15;
	public static final int OFFLINE = 16;
	public static final int GET_HELP = 17;
	/** The connection error dialogs' first button, which opens the proxy settings (key 0). */
	public static final int CONFIGURE_PROXY = 0;
	/**
	 * A process dialog's closing button, its OK (key 0), which hands its data to the action (the import
	 * dialog gives its conflicts' choices only for 0); its other buttons run a step and keep it open.
	 */
	public static final int CLOSE = 0;
	public static final int BUTTON_USE_TRIAL = 20;

	private DialogResult() {
	}
}
