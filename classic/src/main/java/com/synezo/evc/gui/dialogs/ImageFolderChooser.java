/*
 * Folder chooser for the export dialog. When its icon is activated, it opens the folder dialog at
 * the path stored in the plugin preferences under "exportImagesFilePath" and passes any chosen
 * folder back to the ExportDialog as its export path.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.events.MouseEvent;

class ImageFolderChooser extends IconFolderChooserBase {

	final ExportDialog owner;

	ImageFolderChooser(final ExportDialog owner, final PComposite control, final int style, final OperationParameter parameter) {
		super(control, style, parameter);

		this.owner = owner;
	}

	@Override
	protected void performIconUpAction(final MouseEvent e) {
		final String savedPath = EVCPlugin.getDefault().getPreferenceStore().getString("exportImagesFilePath");
		setDialogTitle(ExportDialog.getOperationsBundle(this.owner).getString("chooseFile"));
		setDialogMessage(Messages2.getMessage("SaveAsImagesDialog.selectfoldermessage"));
		setFilterPath(savedPath);
		// Title, message and start path must be set before the base action opens the dialog.
		super.performIconUpAction(e);

		final String s = getSelectedPath();
		// A null result leaves the dialog's export path unchanged.
		if (s != null) {
			ExportDialog.setExportPath(this.owner, s);
		}
	}

}
