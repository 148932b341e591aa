/*
 * Supplies the icon of a function edit part by overriding getIcon; no other behaviour is changed.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class MaxDataEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		// dialogsDir is followed directly by "expressions", so it must end in a separator; the
		// rest is "functions" and "fmaxdata.png" joined by File.separator.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fmaxdata.png"));
	}

}
