/*
 * Canvas edit part that also installs an AssociationDropEditPolicy bound to its canvas, under the
 * role "CommentableDropEditPolicy".
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;

public class CommentableCanvasEditPart extends CanvasEditPart {

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();

		installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getCanvas()));
	}

}
