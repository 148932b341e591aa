/*
 * Layout policy that shows and erases no feedback, understands no request and names no target edit
 * part, so an edit part that installs it answers no layout requests through it.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

public class EmptyFeedbackEditPolicy extends LayoutToolsEditPolicy{
	
	@Override
	public void showTargetFeedback(Request request) {}
	
	@Override
	public void eraseTargetFeedback(Request request) {}

	public void showSourceFeedback(Request request) {}

	public void eraseSourceFeedback(Request request) {}

	public boolean understandsRequest(Request request) {return false;}

	@Override
	public EditPart getTargetEditPart(Request request) {return null;}
}
