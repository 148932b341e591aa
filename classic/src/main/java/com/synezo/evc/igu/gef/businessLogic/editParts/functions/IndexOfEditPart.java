/*
 * Overrides getIcon from AbstractFunctionEditPart to give this function edit part its image;
 * nothing else is changed.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class IndexOfEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// Each call joins dialogsDir, "expressions", "functions" and "findexof.png", with
		// File.separator between the last three; dialogsDir itself must end in a separator.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "findexof.png"));
	}

}
