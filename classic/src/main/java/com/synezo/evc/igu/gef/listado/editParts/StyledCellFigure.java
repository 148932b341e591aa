/*
 * Attribute form figure for a data list cell whose preferred size comes from the look resolved for
 * its look owner in the owner's viewer.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

class StyledCellFigure extends AttributeFormFigure {

	final DataListEditPart owner;

	StyledCellFigure(DataListEditPart owner, GraphicalLook look) {
		super(look);
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Without a look owner, the hints go to AttributeFormFigure; otherwise the width from the
		// dimension style is truncated to int, so 120.9 becomes 120.
		if (getLookOwner() != null) {			
			LookNFeel look =  GefHelpers.resolveLookNFeelInViewer(getLookOwner(), owner.getViewer());
			
			// Width comes from the look's dimension style, but height always comes from
			// owner.computeHeight().
			Dimension cellSize = new Dimension((int) look.getDimensionStyle().getWidth(), owner.computeHeight());
			
			return cellSize;
		} else
			return super.getPreferredSize(wHint, hHint);
	}

}
