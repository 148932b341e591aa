/*
 * Gives one operator edit part its image through the getOperatorIcon override; nothing else is
 * changed from AbstractOperatorEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class ConcatEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// "expressions", "functions" and "fconcat.png" are joined by File.separator and placed
		// right after dialogsDir, so dialogsDir needs a trailing separator.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fconcat.png"));
	}

}
