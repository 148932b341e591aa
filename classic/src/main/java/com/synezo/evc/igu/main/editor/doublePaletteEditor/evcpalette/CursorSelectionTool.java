/*
 * Chooses the cursor and handles input for a palette viewer's selection tool. The cursor is the
 * figure's own cursor under the pointer if it has one; otherwise it is a grab cursor when the
 * target edit part's class is one the palette supports; otherwise it is the inherited cursor. The
 * cursor is recomputed each time the target under the mouse changes. A key press first puts the
 * user-interface editor's edit domain back on its default tool when another tool is active.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

class CursorSelectionTool extends SelectionTool {
	final EvcPaletteViewer palette;

		CursorSelectionTool(EvcPaletteViewer owner) {
			palette = owner;
		}

protected Cursor calculateCursor() {
		IFigure figure =
			EvcPaletteViewer.getLightweightSystemOf(palette)
				.getRootFigure()
				.findFigureAtExcluding(
						getLocation().x,
						getLocation().y,
						getExclusionSet());
		// A cursor set on the figure under the pointer takes priority over the grab cursor.
		if (figure != null && figure.getCursor() != null)
			return figure.getCursor();

		// The match is exact class equality, so a subclass of a supported part class does not get
		// the grab cursor.
		Iterator types = palette.getSupportedPartClasses().iterator();
		while (types.hasNext()) {
			Class type = (Class)types.next();
			if (getTargetEditPart() != null
				&& getTargetEditPart().getClass().equals(type))
				return GefResources.GRAB_CURSOR;
		}
		return super.calculateCursor();
}

protected boolean handleButtonDown(int button) {
        // Only for a WidgetPaletteViewer on Windows is mouse capture released before the inherited
        // button handling runs.
        if (palette instanceof WidgetPaletteViewer){
        	if (GefResources.isWindows)
        		this.releaseToolCapture();
        }

		return super.handleButtonDown(button);
}

protected boolean updateTargetUnderMouse() {
		boolean result = super.updateTargetUnderMouse();
		refreshCursor();
		return result;
}

protected boolean handleViewerExited() {
		// on Mac, leaving the viewer is ignored
		if (GefResources.isMacPlatform)
			return false;
		return super.handleViewerExited();
	}

		protected boolean handleKeyDown(KeyEvent event) {
			// The active tool is deactivated before the default tool is loaded.
			if (!EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool())) {
				EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool().deactivate();
			    EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
			}
			return super.handleKeyDown(event);
		}
}
