/*
 * Key handler for a TreePaletteViewer that lets GEF's key bindings run only while the palette has
 * a context menu.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;

import org.eclipse.gef.KeyHandler;
import org.eclipse.swt.events.KeyEvent;

public class ContextMenuKeyHandler extends KeyHandler {
	
	private TreePaletteViewer palette;

	public ContextMenuKeyHandler(TreePaletteViewer palette) {
		this.palette = palette;
	}
	
	/**
	 * @see org.eclipse.gef.KeyHandler#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	
	/*Bloquea la opción de ejecutar el contextMenu*/
	public boolean keyPressed(KeyEvent event) {
		if(palette.getContextMenu() != null) {
			return super.keyPressed(event);
		} else {
			// With no context menu the key is reported as handled, so no registered binding fires.
			return true;
		}
	}

	
}
