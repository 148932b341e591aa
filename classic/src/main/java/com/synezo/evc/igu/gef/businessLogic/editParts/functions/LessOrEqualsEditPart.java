/*
 * Overrides getOperatorIcon to give this operator edit part its own image; the rest is inherited.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class LessOrEqualsEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// The path is rebuilt per call from dialogsDir and the fixed parts "expressions",
		// "functions" and "flessorequals.png", joined by File.separator.
		return ResourceManager
				.a(EVCPlugin
						.getImageDescriptor(ThemeResources.dialogsDir
								+ "expressions" + File.separator + "functions"
								+ File.separator + "flessorequals.png"));
	}

}
