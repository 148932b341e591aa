package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.model.EVCPoint;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Rectangle;

public class GraphicalLookPanel extends Panel {

	private GraphicalLook look;
	private IFigure reference;

	public GraphicalLookPanel(GraphicalLook look) {
		this.look = look;
	}

	@Override
	/**
	 * Updates the look's position, relative to the reference figure if one is set
	 */
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		Rectangle boundsNew = getBounds();
		if (look != null)
			if (reference == null) {
				look.setPosition(new EVCPoint(boundsNew.x, boundsNew.y));
			} else {
				int relativeX = boundsNew.x - reference.getBounds().x;
				int relativeY = boundsNew.y - reference.getBounds().y;
				look.setPosition(new EVCPoint(relativeX, relativeY));
			}
	}

	public IFigure getReference() {
		return reference;
	}

	public void setReference(IFigure reference) {
		this.reference = reference;
	}

	@Override
	/**
	 * We prevent the figure to paint itself
	 */
	protected void paintFigure(Graphics graphics) {

	}
	
	// Exposes the protected descendant lookup of Figure
	public IFigure findDescendant(int x, int y, TreeSearch search){
		return findDescendantAtExcluding(x, y, search);
	}
	
}
