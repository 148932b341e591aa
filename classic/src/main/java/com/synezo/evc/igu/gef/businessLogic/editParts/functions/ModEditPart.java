/*
 * Operator edit part that only overrides getOperatorIcon, so its sole difference from
 * AbstractOperatorEditPart is the image.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class ModEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// The path is dialogsDir + "expressions" + separator + "functions" + separator +
		// "fmod.png"; the result of ResourceManager.a on that descriptor is returned without
		// further checks.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fmod.png"));
	}

}
