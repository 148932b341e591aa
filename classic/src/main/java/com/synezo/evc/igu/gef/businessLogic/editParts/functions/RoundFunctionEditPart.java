/*
 * Supplies the icon for one function node in the graphical expression editor.
 * AbstractFunctionEditPart provides all other behaviour, and this subclass only answers getIcon.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class RoundFunctionEditPart extends AbstractFunctionEditPart{

	public RoundFunctionEditPart() {
	}

	@Override
	protected Image getIcon() {
		// The icon path is dialogsDir followed by "expressions/functions/fround.png" when
		// File.separator is "/". No separator is added after dialogsDir itself.
		return ResourceManager
				.getImage(EVCPlugin
						.getImageDescriptor(ThemeResources.dialogsDir
								+ "expressions"
								+ File.separator
								+ "functions"
								+ File.separator
								+ "fround.png"));
	}

}
