/*
 * Function edit part whose single override, getIcon, chooses the image; AbstractFunctionEditPart
 * supplies everything else.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class LowerCaseEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// Example: dialogsDir "d/" on a "/"-separated system yields
		// "d/expressions/functions/flowercase.png"; the ResourceManager.a result is returned
		// unchanged.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "flowercase.png"));
	}

}
