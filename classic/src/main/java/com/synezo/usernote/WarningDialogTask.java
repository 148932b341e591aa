/*
 * Runnable that shows a warning dialog for an action: the title is the action's error title key
 * resolved through Messages2, the body is the stored message, and the only button is Ok.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class WarningDialogTask implements Runnable {
		final UsernoteAction action;
		private final String errorMessage;

		WarningDialogTask(UsernoteAction action, String errorMessage) {
			this.action= action;
			this.errorMessage= errorMessage;
		}

		@Override
		public void run() {
			MessageDialog2 errorDialog= new MessageDialog2(action.getShell(),
					Messages2.getMessage((action.getErrorTitleKey())),
					DialogType.WARNING,
					errorMessage,
					new String[] {"Ok"},
					0,0);
			errorDialog.open();
		}
	}
