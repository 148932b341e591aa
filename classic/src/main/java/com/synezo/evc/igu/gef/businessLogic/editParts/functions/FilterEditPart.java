/*
 * A function edit part that changes only its icon, by overriding getIcon from
 * AbstractFunctionEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class FilterEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// For dialogsDir "d/" on a system whose File.separator is "/", the path becomes
		// "d/expressions/functions/ffilter.png"; the result of ResourceManager.a is returned as
		// is.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "ffilter.png"));
	}

}
