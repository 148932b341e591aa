/*
 * Same name dialog as the folder pane, differing only in its rename title.
 */
package com.synezo.evc.gui.main.dialogs.canvas;

import com.synezo.evc.gui.main.messages.Messages;

public class CanvasFolderRenameDialogPane extends CanvasFolderDialogPane {
	
	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("CanvasFolderDialogPane.rename"));
	}
	
}
