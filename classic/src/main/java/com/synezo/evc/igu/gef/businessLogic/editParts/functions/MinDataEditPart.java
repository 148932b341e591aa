/*
 * Overrides getIcon from AbstractFunctionEditPart to supply this function edit part's image; all
 * else is inherited.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class MinDataEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// A fresh path is built on each call: dialogsDir, then "expressions", "functions" and
		// "fmindata.png", with File.separator between the last three.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fmindata.png"));
	}

}
