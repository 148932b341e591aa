package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class GreaterOrEqualsEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// The image is
		// "<dialogsDir>expressions/functions/fgreaterorequals.png"; dialogsDir must end in a
		// separator for this path to be right.
		return ResourceManager
				.a(EVCPlugin
						.getImageDescriptor(ThemeResources.dialogsDir
								+ "expressions" + File.separator + "functions"
								+ File.separator + "fgreaterorequals.png"));
	}

}
