/*
 * Attribute form figure whose preferred size, once it has a look owner, is the owning
 * DataGridEditPart's grid size converted through EVCDimension; the hints are then ignored.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.model.EVCDimension;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

class SizedItemFigure extends AttributeFormFigure {
	
	final DataGridEditPart owner;
	
	SizedItemFigure(DataGridEditPart owner, GraphicalLook look) {
		super(look);
		
		this.owner = owner;
	}	
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Without a look owner, AttributeFormFigure computes the size from the hints.
		if (getLookOwner() != null) {
			EVCDimension gridSize = new EVCDimension(owner.getDataGrid().getSize());
			
			Dimension wDim = new Dimension(gridSize.width, gridSize.height);
			
			return wDim;
			
		} else 
			return super.getPreferredSize(wHint, hHint);
	}
}
