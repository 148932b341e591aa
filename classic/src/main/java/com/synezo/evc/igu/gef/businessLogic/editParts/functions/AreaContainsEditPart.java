/*
 * Supplies the icon of one operator edit part by overriding getOperatorIcon from
 * AbstractOperatorEditPart; everything else about the part is inherited unchanged.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class AreaContainsEditPart extends AbstractOperatorEditPart {

	/**
	 * Builds the path anew on each call and returns whatever ResourceManager.a gives for the
	 * EVCPlugin descriptor.
	 */
	@Override
	protected Image getOperatorIcon() {
		// The image comes from
		// "<dialogsDir>expressions/functions/fareacontains.png"; dialogsDir must end in a
		// separator.
		return ResourceManager
				.a(EVCPlugin
						.getImageDescriptor(ThemeResources.dialogsDir
								+ "expressions" + File.separator + "functions"
								+ File.separator + "fareacontains.png"));
	}

}
