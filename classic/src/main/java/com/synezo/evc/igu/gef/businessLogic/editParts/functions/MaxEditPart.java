/*
 * Function edit part that changes only getIcon, returning its own image.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class MaxEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// For dialogsDir "d/" and separator "/", the path handed to EVCPlugin.getImageDescriptor
		// is "d/expressions/functions/fmax.png".
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fmax.png"));
	}

}
