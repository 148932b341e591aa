/*
 * Overrides getOperatorIcon to give this operator edit part its image; the rest of its behaviour
 * is inherited from AbstractOperatorEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class ContainsEditPart extends AbstractOperatorEditPart {

	/**
	 * Each call rebuilds the path string and returns the result of ResourceManager.a applied to
	 * the EVCPlugin descriptor, with no caching in this class.
	 */
	@Override
	protected Image getOperatorIcon() {
		// The icon path is
		// "<dialogsDir>expressions/functions/fcontains.png", and dialogsDir must end in a
		// separator.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fcontains.png"));
	}

}
