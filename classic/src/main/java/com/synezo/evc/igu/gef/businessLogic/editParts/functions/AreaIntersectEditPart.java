/*
 * Overrides getOperatorIcon so this operator edit part shows its own image; all other behaviour
 * comes from AbstractOperatorEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class AreaIntersectEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// dialogsDir is joined with no separator after it, so it must end in one: with "d/" on
		// Unix the path is "d/expressions/functions/fareaintersect.png".
		return ResourceManager
				.a(EVCPlugin
						.getImageDescriptor(ThemeResources.dialogsDir
								+ "expressions" + File.separator + "functions"
								+ File.separator + "fareaintersect.png"));
	}

}
