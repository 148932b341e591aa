/*
 * Dialog tied to a documentation job. When it closes, it first deletes the owner's print folder
 * and all its contents if a folder is set, and only then runs the normal close.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.util.file.FileUtils;

import org.eclipse.swt.widgets.Shell;

class TempDirDialog extends ShellDialog {
	final DocumentationJob session;

	TempDirDialog(final DocumentationJob session, final Shell parentShell) {
		super(parentShell);
		this.session = session;
	}

	@Override
	public void close() {
		if (DocumentationJob.getOwner(session).printFolder != null) {
			FileUtils.deepDeleteDir(DocumentationJob.getOwner(session).printFolder
					.getAbsolutePath());

		}
		super.close();
	}
}
