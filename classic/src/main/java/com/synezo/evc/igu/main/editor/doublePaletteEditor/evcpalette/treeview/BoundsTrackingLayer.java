/*
 * A layer tied to its owning TreeNode whose setBounds shifts itself and its children by the change
 * in position, sets the new size, and fires a move and a repaint only when something changed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Rectangle;

class BoundsTrackingLayer extends Layer {

	final TreeNode owner;

	BoundsTrackingLayer(TreeNode owner) {
		super();
		this.owner = owner;
	}
	
    public void setBounds(Rectangle r) {
		// The offsets are taken before bounds change; for example, moving from (10,20) to (15,20)
		// gives dx 5 and dy 0, and primTranslate then moves the layer by that amount.
		int dx = r.x - bounds.x;
		int dy = r.y - bounds.y;
		boolean resized = r.width != bounds.width || r.height != bounds.height;
		boolean translated = r.x != bounds.x || r.y != bounds.y;

		if (isVisible() && (resized || translated))
			erase();

		if (translated)
			primTranslate(dx, dy);

		bounds.width = r.width;
		bounds.height = r.height;

		if (resized || translated) {
			fireMoved();
			repaint();
		}
	}
}
