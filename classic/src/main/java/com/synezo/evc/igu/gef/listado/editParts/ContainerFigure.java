/*
 * A plain Draw2d figure that records its owning DataGridEditPart; remove and removeAll only
 * delegate to Figure.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;

class ContainerFigure extends Figure {
	
	final DataGridEditPart owner;
		
	ContainerFigure (DataGridEditPart dataContainerEditPart){
		this.owner = dataContainerEditPart;
	}
	
	@Override
	public void remove(IFigure childFigure){
		super.remove(childFigure);
	}
	
	@Override
	public void removeAll(){
		super.removeAll();
	}
}
