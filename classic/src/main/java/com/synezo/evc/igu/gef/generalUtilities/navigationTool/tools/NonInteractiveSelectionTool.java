/*
 * Restricts the table selection tool to plain clicking. Only button 1 presses reach the inherited
 * press handling. Key presses and double clicks are ignored, and the cursor stays the arrow on
 * every move. One input object is created on first use and returned for all later calls.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public class NonInteractiveSelectionTool extends TableSelectionTool {

	AbstractTool.Input input = null;
	
	public NonInteractiveSelectionTool() {
		setFlag(4, false);
		setDefaultCursor(SharedCursors.ARROW);
		setDragTracker(null);
	}
	
	@Override
	protected Cursor calculateCursor() {
		return SharedCursors.ARROW;
	}
	
	@Override
	protected boolean handleButtonDown(int button) {
		// Other buttons are consumed by returning true without calling the superclass, so they
		// start no selection or drag.
		if (button == 1) {
			super.handleButtonDown(button);
		}
		return true;
	}

	@Override
	public void mouseDrag(MouseEvent me, EditPartViewer viewer) {
		super.mouseDrag(me, viewer);
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent me, EditPartViewer viewer) {
	}
	
	@Override
	protected boolean handleKeyDown(KeyEvent e) {
		return false;
	}
	
	@Override
	protected boolean handleDoubleClick(int button) {
		return false;
	}
	
	@Override
	protected AbstractTool.Input getCurrentInput() {
		// Created lazily on the first call, then reused.
		if (input == null) {
			input = new OwnedInput(this);
		}
		return input;
	}
	
	@Override
	protected boolean handleMove() {
		boolean bool = super.handleMove();
		refreshCursor();
		return bool;
	}

}
