/*
 * Supplies the icon for one operator node in the graphical expression editor.
 * AbstractOperatorEditPart provides all other behaviour, and this subclass only answers
 * getOperatorIcon.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class PercentFunctionEditPart extends AbstractOperatorEditPart{

	public PercentFunctionEditPart() {
	}

	@Override
	protected Image getOperatorIcon() {
		// The icon path is dialogsDir followed by "expressions/functions/fpercent.png" when
		// File.separator is "/". No separator is added after dialogsDir itself.
		return ResourceManager
				.getImage(EVCPlugin
						.getImageDescriptor(ThemeResources.dialogsDir
								+ "expressions"
								+ File.separator
								+ "functions"
								+ File.separator
								+ "fpercent.png"));
	}


}
