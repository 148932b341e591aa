package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.main.messages.Messages;

/**
 * Dialog pane of a shared library's name (NAME) and description (W_DESCRIPTION), filled with the
 * library's current ones.
 */
public class EditWidgetLibraryDialog extends NewWidgetLibraryDialog {

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("ShareWidgetLibraryAction.5"));
	}
}
