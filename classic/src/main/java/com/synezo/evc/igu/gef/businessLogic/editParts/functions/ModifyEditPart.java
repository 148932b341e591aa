/*
 * Edit part for an FModify-backed function node, drawn as an ObjectFigure of its icon and the
 * model's business object; its overrides add no edit policies, no target feedback and no drag
 * tracker.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ObjectFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

public class ModifyEditPart extends AbstractFunctionEditPart {

	@Override
	protected IFigure createFigure() {
		// The cast needs getFunction() to return an FModify, or a ClassCastException is thrown;
		// getIcon() is evaluated first, as the constructor's first argument, so the icon path is
		// rebuilt each time a figure is created.
		return new ObjectFigure(getIcon(),((FModify)getFunction()).getBusinessObject());
	}
	
	@Override
	protected Image getIcon() {
		return ResourceManager
				.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
						+ "expressions" + File.separator + "functions"
						+ File.separator + "fmodify.png"));
	}

	/**
	 * Empty and without a super call, so no edit policies are installed from here.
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
