/*
 * Function edit part whose one override, getIcon, picks its image; all else is
 * AbstractFunctionEditPart's.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class FirstUpperCaseEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// The name is dialogsDir + "expressions" + separator + "functions" + separator +
		// "ffirstuppercase.png", so dialogsDir needs a trailing separator.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "ffirstuppercase.png"));
	}

}
