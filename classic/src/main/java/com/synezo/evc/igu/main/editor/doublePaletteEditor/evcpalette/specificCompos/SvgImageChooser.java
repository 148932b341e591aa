/*
 * Lets an ImageContentCompo pick an image file through a ToolBarPanel. When the
 * "showCreateImageOptions" preference is on, each accepted file first goes through
 * CreateImageOptionsDialog. On OK, the owner's svg path is set to the chosen path if it is an .svg
 * file, otherwise cleared. The image dimension is read from the owner's current image content.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.pcontrols.PComposite;

import org.eclipse.jface.window.Window;

/**
 * Extension of {@link ToolBarPanel} that remembers the chosen file path when it is a svg file.
 */
class SvgImageChooser extends ToolBarPanel {

	final ImageContentCompo owner;

	SvgImageChooser(ImageContentCompo imageContentCompo, PComposite parent, boolean flag) {
		super(parent, flag);
		owner = imageContentCompo;
	}

	@Override
	protected boolean acceptsFile(String path) {
		// Defaults to OK, so with the preference off every file is accepted without a dialog.
		int returnOption = Window.OK;
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions"))
			returnOption = new CreateImageOptionsDialog(Application.getMainShell()).openDialog();
		if (returnOption == Window.OK)
			ImageContentCompo.setSvgPath(owner, path.endsWith(".svg") ? path : null);
		// Returns false for any dialog result other than OK, and in that case the svg path is left
		// untouched.
		return returnOption == Window.OK;
	}

	@Override
	protected EVCDimension getImageDimension() {
		final Size currentDimension = ImageContentCompo.getImageContent(owner).getSize();
		// The casts truncate toward zero, so a size of 120.7 by 80.2 becomes 120 by 80.
		return new EVCDimension((int) currentDimension.width, (int) currentDimension.height);
	}

}
