/*
 * Operator edit part that differs from AbstractOperatorEditPart only in the image getOperatorIcon
 * returns.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class LessEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// With dialogsDir "d/" and "/" as File.separator the path is
		// "d/expressions/functions/fless.png"; dialogsDir must end in a separator.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fless.png"));
	}

}
