/*
 * Paints one attribute row of a tree: an indent connector in a theme-dependent colour with the
 * owner's attribute name beside it, at a fixed height of 20.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;

class TreeIndentFigure extends Figure {
	
	final ObjectAttributeEditPart owner;

	TreeIndentFigure(ObjectAttributeEditPart owner) {
		super();
		
		this.owner = owner;
	}
	
	public String getLabel() {
		return owner.getAttributeName();
	}
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		
		// When a sibling is selected, high-contrast dark uses one colour and every other variant
		// except dark uses another; with no sibling selected, or in the dark variant, the default
		// colour is used.
		if (owner.getPaletteViewer().getTheme().getVariant().equals(ThemeVariant.HC_DARK)
				&& ObjectAttributeEditPart.isSiblingSelected(owner)) {			
			graphics.setForegroundColor(ThemeResources.colorHex1F2021);
		} else if (!owner.getPaletteViewer().getTheme().getVariant().equals(ThemeVariant.DARK)
				&& ObjectAttributeEditPart.isSiblingSelected(owner)) {
			graphics.setForegroundColor(ThemeResources.colorLight);
		} else {
			graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
		}
		graphics.setLineWidth(1);
		graphics.setLineStyle(SWT.LINE_SOLID);
		// Locking shifts the connector 25 to the right: with bounds x 0 the vertical line is at x
		// 38, or 63 when locked; the stub reaches 10 further and the text starts 15 past the line.
		int complement = 38 + (owner.getPaletteViewer().isLocked() ? 25 : 0);
		
		// When removeScaledFeedback is true the vertical line stops at mid-height, e.g. at y+10 in
		// a 20-high row; otherwise it spans the full row.
		graphics.setFont(ThemeResources.openSansRegular8Alt);
		
		//vertical
		graphics.drawLine(getBounds().x + complement, getBounds().y, getBounds().x + complement,
				getBounds().y + (owner.removeScaledFeedback() ? getBounds().height / 2 : getBounds().height));
		//horizontal
		graphics.drawLine(getBounds().x + complement, getBounds().y + getBounds().height / 2,
				getBounds().x + complement + 10, getBounds().y + getBounds().height / 2);

		graphics.drawText(owner.attributeName, getBounds().x + complement + 15, getBounds().y + 3);
	}	
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(wHint, hHint);
		// Width comes from the superclass, and height is always forced to 20 whatever the hints.
		d.height = 20;
		return d;
	}
	
}
