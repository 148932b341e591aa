/*
 * Form figure whose painting alpha comes from the effective opacity of its look owner, worked out
 * by GefHelpers; it also keeps the node tree edit part it was built for.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;

/**
 * Figure that draws transparence.
 * 
 */
class ComponentAlphaFigure extends AttributeFormFigure {

	final NodeTreeEditPart owner;

	ComponentAlphaFigure(NodeTreeEditPart owner, GraphicalLook look) {
		super(look);
		this.owner = owner;
	}

	@Override
	protected void applyTransparency(Graphics g) {
		// The opacity is taken from getLookOwner(), not from owner.
		g.setAlpha(GefHelpers.getEffectiveOpacity(getLookOwner()));
	}

}
