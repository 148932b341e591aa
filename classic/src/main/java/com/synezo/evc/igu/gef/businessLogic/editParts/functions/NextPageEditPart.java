/*
 * Function edit part with its own icon and no interaction support in the methods it overrides:
 * createEditPolicies adds nothing, target feedback calls are ignored, and the drag tracker is
 * null.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

public class NextPageEditPart extends AbstractFunctionEditPart {

	@Override
	protected Image getIcon() {
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fnextpage.png"));
	}

	/**
	 * No super call and no body, so no edit policy is installed from this method.
	 */
	@Override
	protected void createEditPolicies() {

	}

	@Override
	public void showTargetFeedback(Request request) {

	}

	@Override
	public void eraseTargetFeedback(Request request) {

	}

	@Override
	public DragTracker getDragTracker(Request request) {
		return null;
	}

}
