/*
 * Keeps a panel's position in a GraphicalLook in step with its bounds. Each setBounds writes the
 * panel's top-left into the look. The point is absolute when no anchor is set, and relative to the
 * anchor figure's top-left otherwise. The panel paints nothing itself, and its hit test reports
 * only its children.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.model.EVCPoint;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Rectangle;

public class AnchoredPanel extends Panel {
	private GraphicalLook look;
	private IFigure anchor;

	public AnchoredPanel(GraphicalLook look) {
		super();
		this.look = look;
	}
	
	/**
	 * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
	 * 
	 * @param rect [Rectangle]
	 */
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		Rectangle bounds = getBounds();
		if (look != null) {
			if (anchor == null) {
				look.setPosition(new EVCPoint(bounds.x, bounds.y));
			} else {
				// Offset from the anchor: bounds at (50, 40) with the anchor at (20, 10) store
				// position (30, 30).
				int x = bounds.x - anchor.getBounds().x;
				int y = bounds.y - anchor.getBounds().y;
				look.setPosition(new EVCPoint(x, y));
			}
		}

	}
	
	/**
	 * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
	 * 
	 * @param graphics [Graphics]
	 */
	protected void paintFigure(Graphics graphics) {
	}

	public IFigure getAnchor() {
		return anchor;
	}

	public void setAnchor(IFigure anchor) {
		this.anchor = anchor;
	}
	
	/**
	 * Searches children only, so this panel is never returned for points that fall on its empty
	 * area.
	 */
	public IFigure hitTest(int x, int y, TreeSearch search ) {
		return findDescendantAtExcluding(x, y, search);
	}
}
