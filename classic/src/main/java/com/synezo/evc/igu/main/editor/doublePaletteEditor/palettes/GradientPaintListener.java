/*
 * Paints the palette shell's title bar with a vertical gradient between ColorConstants.gray and
 * GefResources.GRAY_92.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

class GradientPaintListener implements PaintListener {

	final PaletteShell owner;
	
	GradientPaintListener(PaletteShell owner) {
		this.owner = owner; 
	}
	
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		gc.setBackground(GefResources.GRAY_92);
		gc.setForeground(ColorConstants.gray);
		// The rectangle is inset by one pixel on each side, so it is two pixels narrower and
		// shorter than the title bar; a 200x20 bar, for example, is filled 198x18 from (1,1).
		gc.fillGradientRectangle(1, 1, owner.titleBar.getSize().x-2, owner.titleBar.getSize().y-2, true);
	}


}
