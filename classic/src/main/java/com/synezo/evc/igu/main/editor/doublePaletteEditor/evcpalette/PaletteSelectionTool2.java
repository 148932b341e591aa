/*
 * Selection tool for a widget palette that picks the cursor from what lies under the mouse and, on
 * a key press, puts the user-interface editor back on its default tool.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;

class PaletteSelectionTool2 extends SelectionTool {
	
	final WidgetPalette palette;

	PaletteSelectionTool2(WidgetPalette palette) {
		super();
		
		this.palette = palette;
	}
	
	@Override
	protected Cursor calculateCursor() {
		// A figure's own cursor takes precedence; the search skips the figures in the tool's
		// exclusion set.
		IFigure figureUnderMouse = 
			EvcPaletteViewer.getLightweightSystemOf(palette).getRootFigure().findFigureAtExcluding(getLocation().x, getLocation().y, getExclusionSet());
		
		if (figureUnderMouse != null && figureUnderMouse.getCursor() != null) {
			return figureUnderMouse.getCursor();
		}
		
		if (getTargetEditPart() != null){
			// Classes are compared exactly, so a subclass of WidgetEditPart or UserWidgetEditPart
			// falls through to the inherited cursor.
			if (getTargetEditPart().getClass().equals(WidgetEditPart.class)) {
				return GefUtilities.grabCursor;
			}else if (getTargetEditPart().getClass().equals(UserWidgetEditPart.class)) {
				// A user widget shows the grab cursor in move mode or while the palette is
				// inactive; otherwise the inherited cursor is used.
				if (((UserWidgetEditPart)getTargetEditPart()).isMoveMode()) {
					return GefUtilities.grabCursor;
				}
				if (!palette.isActive()) {
					return GefUtilities.grabCursor;
				}
			}
		}
		
		return super.calculateCursor();
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// Any capture held from an earlier gesture is released before the press is handled.
		releaseToolCapture();
		return super.handleButtonDown(button);
	}
	
	@Override
	protected boolean updateTargetUnderMouse() {
		boolean updateTarget = super.updateTargetUnderMouse();
		// The cursor is recalculated each time the target under the mouse is updated, so it
		// follows the new target at once.
		refreshCursor();
		return updateTarget;
	}
	
	@Override
	protected boolean handleViewerExited() {
		// On macOS leaving the viewer is not handled, so the tool keeps its current state.
		if (GefUtilities.macPlatform) {
			return false;
		}
		return super.handleViewerExited();
	}
	
	@Override
	protected boolean handleKeyDown(KeyEvent e) {
		// If the user-interface editor's active tool is not its default, that tool is deactivated
		// and the default reloaded before this tool handles the key.
		if (!EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool())) {
			EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().deactivate();
			EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
		}
		return super.handleKeyDown(e);
	}
					
}
