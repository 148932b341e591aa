/*
 * Draw2d motion listener for a canvas palette entry that shows a thumbnail popup from the owner's
 * tree view on hover and hides it on exit, only while the palette is in list text mode.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

/**
 * Class that listens the mouse to get tooltips.
 * 
 */
class PaletteHoverListener extends MouseMotionListener.Stub {
	final CanvasPaletteEntryPart owner;

	PaletteHoverListener(CanvasPaletteEntryPart cbep){
		owner = cbep;
	}
	
	public void mouseHover(org.eclipse.draw2d.MouseEvent me) {
		if (owner.getPaletteMode() == ViewMode.LIST_TEXT) {
			// The popup is placed at the hover point and gets the entry figure and the thumbnail
			// data the owner supplies.
			owner.getTreeView().show(new org.eclipse.draw2d.geometry.Point(me.x, me.y), owner.getFigure(), CanvasPaletteEntryPart.getThumbnailData(owner));
		}
	}//mouseHover
	
	public void mouseExited(MouseEvent e){
		if (owner.getPaletteMode() == ViewMode.LIST_TEXT) {
			// In other modes exit does nothing, since no popup was shown.
			owner.getTreeView().hide();
		}
	}//mouseExited
	
}
