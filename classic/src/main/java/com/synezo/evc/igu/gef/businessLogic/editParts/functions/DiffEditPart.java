/*
 * Operator edit part whose only own behaviour is the image it returns from getOperatorIcon; the
 * rest is AbstractOperatorEditPart's.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class DiffEditPart extends AbstractOperatorEditPart {

	@Override
	protected Image getOperatorIcon() {
		// Relative to dialogsDir the name is expressions, functions and fdiff.png joined by
		// File.separator; dialogsDir must end in a separator, or "expressions" fuses onto its last
		// segment.
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fdiff.png"));
	}

}
