package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.util.widgets.BrowserLauncher2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Link label of an attachment field: a click opens the attached file.
 */
class PathCopyMouseListener extends MouseAdapter {
	final AttachmentParameterField owner;

	PathCopyMouseListener(AttachmentParameterField owner) {
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {
		EVCAttachmentFile attachment = AttachmentParameterField.getAttachment(owner);
		// Only a value set as a stored attachment has a file to open.
		if (attachment != null) {
			BrowserLauncher2.openInBrowser(attachment.getFile().getAbsolutePath());
		}
	}
}
