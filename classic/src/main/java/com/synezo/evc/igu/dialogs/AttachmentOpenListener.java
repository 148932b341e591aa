/*
 * Opens a comment's attachment when a mouse button is released over the control. The path is built
 * under the current project's comments\attachments folder from the owning panel's comment, and the
 * browser launcher is given that path.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.util.widgets.BrowserLauncher2;

import java.io.File;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class AttachmentOpenListener implements MouseListener {

	final CommentPanel attachmentOwner;
	AttachmentOpenListener(CommentPanel commentDialog) {
		this.attachmentOwner = commentDialog;
	}
	/**
	 * Only the release opens the attachment; press and double-click do nothing.
	 */
	public void mouseDoubleClick(MouseEvent arg0) {
		
	}

	public void mouseDown(MouseEvent arg0) {
	}

	public void mouseUp(MouseEvent arg0) {
		String projectFolder = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getPath();
		File f = new File(projectFolder + "\\" 
					+ "comments" + "\\" 
					+ "attachments" + "\\" + CommentPanel.getComment(attachmentOwner).getAttachment());
		// The regex matches a backslash, a dot and a backslash. Each current-folder
		// segment, \.\, collapses to one backslash.
		BrowserLauncher2.openInBrowser(f.getAbsolutePath().replaceAll("\\\\\\.\\\\" , "\\\\"));
	}

}
