/*
 * Resizes a docked panel by dragging with the main mouse button. A press records the start point
 * and whether the panel may resize. Each later move adjusts the panel's position, and release
 * resets all three flags.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class ResizeDragListener extends MouseAdapter implements MouseMoveListener {
	protected boolean dragStarted = false;
	protected boolean resizable = false;
	protected boolean pressed = false;
	protected int startX, startY;
	final DockedPanel owner;

	public ResizeDragListener(DockedPanel owner) {
		super();
		this.owner = owner;
	}

	public void mouseDown(MouseEvent e) {
		if (e.button != 1) { // main button
			return;
		}
		pressed = true;
		// Resizing is allowed only if the panel was pinned open or expanded at press time; a state
		// change mid-drag is not seen.
		resizable = owner.isInState(PaletteState.PINNED_OPEN) || owner.isInState(PaletteState.EXPANDED);
		startX = e.x;
		startY = e.y;
	}

	public void mouseMove(MouseEvent e) {
		if (pressed) {
			dragStarted = true;
		}
		if (dragStarted && resizable) {
			// Top and bottom panels change y from the vertical drag, others change x from the
			// horizontal drag. Integer division truncates before Math.round, so a 27 px drag adds
			// 20 and -27 adds -20; top and left panels negate the value.
			if (owner.side == SWT.TOP || owner.side == SWT.BOTTOM) {
				// round distance to 10 px
				int distance = Math.round((e.y - startY) / 10) * 10;
				if (owner.side == SWT.TOP) {
					distance = -distance;
				} // top panel has reversed heights
				owner.setPosition(-1, owner.position.y + distance);
			} else {
				// round distance to 10 px
				int distance = Math.round((e.x - startX) / 10) * 10;
				if (owner.side == SWT.LEFT) {
					distance = -distance;
				} // left panel has reversed widths
				owner.setPosition(owner.position.x + distance, -1);
			}
			// Redraw is suspended during layout so the parent repaints once, and update() then
			// flushes that paint right away.
			owner.container.getParent().setRedraw(false);
			owner.container.getParent().layout();
			owner.container.getParent().setRedraw(true);
			owner.container.getParent().update();
		}
	}

	public void mouseUp(MouseEvent e) {
		dragStarted = false;
		resizable = false;
		pressed = false;
	}
}
