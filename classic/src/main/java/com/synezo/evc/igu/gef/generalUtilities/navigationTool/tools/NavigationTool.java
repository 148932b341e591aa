/*
 * Selection tool limited to navigation: it keeps the arrow cursor and only lets button 1 reach the
 * superclass. It ignores keys, double-clicks and the drag callback.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public class NavigationTool extends TableSelectionTool {

	AbstractTool.Input currentInput = null;

	public NavigationTool() {
		setFlag(4, false);
		setDefaultCursor(SharedCursors.ARROW);
	}

	@Override
	protected Cursor calculateCursor() {
		return SharedCursors.ARROW;
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// Other buttons still return true, which marks the event as handled without starting any
		// selection.
		if (button == 1) {
			super.handleButtonDown(button);
		}
		return true;
	}

	public void mouseDrag(MouseEvent e, EditPartViewer viewer) {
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
	public void mouseDoubleClick(MouseEvent e, EditPartViewer viewer) {

	}

	@Override
	protected AbstractTool.Input getCurrentInput() {
		// Built once and then reused, so every event passes through the same OwnedInput, which
		// clears the mouse state mask.
		if (currentInput == null) {
			currentInput = new OwnedInput(this);
		}
		return currentInput;
	}

	@Override
	protected boolean handleMove() {
		boolean result = super.handleMove();
		// The cursor is refreshed after each move, and calculateCursor always gives the arrow.
		refreshCursor();
		return result;
	}
}
