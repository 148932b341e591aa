/*
 * Keeps no state: each method passes its shell, title and message straight to one static
 * MessageDialog2 call and returns that call's answer unchanged. The thirteen methods share five
 * calls. Three go to showInformation, three to showWarning, four to showError, two to showConfirm
 * and one to showQuestion. Any aliases of one kind behave the same.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Shell;

import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * The editor's message boxes: each shows a styled MessageDialog2 of the kind its name gives and
 * answers true when its first button (OK, Accept or Yes) is chosen.
 */
public class MessageDialogs {

	/**
	 * This is the information kind, not a separate plain message box.
	 */
	public static boolean showMessage(Shell shell, String title, String message) {
		return MessageDialog2.showInformation(shell, title, message);
	}

	public static boolean showInformation(Shell shell, String title, String message) {
		return MessageDialog2.showInformation(shell, title, message);
	}

	public static boolean openInformation(Shell shell, String title, String message) {
		return MessageDialog2.showInformation(shell, title, message);
	}

	public static boolean showWarning(Shell shell, String title, String message) {
		return MessageDialog2.showWarning(shell, title, message);
	}

	public static boolean showWarningMessage(Shell shell, String title, String message) {
		return MessageDialog2.showWarning(shell, title, message);
	}

	public static boolean openWarning(Shell shell, String title, String message) {
		return MessageDialog2.showWarning(shell, title, message);
	}

	public static boolean showError(Shell shell, String title, String message) {
		return MessageDialog2.showError(shell, title, message);
	}

	public static boolean showErrorMessage(Shell shell, String title, String message) {
		return MessageDialog2.showError(shell, title, message);
	}

	public static boolean openError(Shell shell, String title, String message) {
		return MessageDialog2.showError(shell, title, message);
	}

	/**
	 * Shows an error message, as openError.
	 */
	public static boolean e(Shell shell, String title, String message) {
		return MessageDialog2.showError(shell, title, message);
	}

	/**
	 * Both confirm methods use showConfirm. That is a different MessageDialog2 call from the
	 * showQuestion that openQuestion uses below.
	 */
	public static boolean confirm(Shell shell, String title, String message) {
		return MessageDialog2.showConfirm(shell, title, message);
	}

	public static boolean openConfirm(Shell shell, String title, String message) {
		return MessageDialog2.showConfirm(shell, title, message);
	}

	public static boolean openQuestion(Shell shell, String title, String message) {
		return MessageDialog2.showQuestion(shell, title, message);
	}
}
