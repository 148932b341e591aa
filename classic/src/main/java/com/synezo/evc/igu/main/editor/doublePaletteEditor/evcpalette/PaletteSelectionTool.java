/*
 * Selection tool for the palette viewer that picks its cursor from the figure under the mouse.
 * When that figure has no cursor, it falls back to a grab cursor over edit parts of the viewer's
 * supported classes. It recomputes the cursor each time the target under the mouse is updated and
 * ignores leaving the viewer on Mac. On any key press, it resets the user-interface editor's edit
 * domain to its default tool before normal key handling.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.util.Iterator;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Specializes the behaviour of {@link SelectionTool} when used in the palette.
 */
class PaletteSelectionTool extends SelectionTool {
	final EvcPaletteViewer owner;

	PaletteSelectionTool(EvcPaletteViewer owner) {
		this.owner = owner;
	}

	@Override
	protected Cursor calculateCursor(){
		IFigure figure = EvcPaletteViewer.getLightweightSystemOf(owner).getRootFigure().findFigureAtExcluding(
					getLocation().x, getLocation().y, getExclusionSet());
		// A cursor set on the figure takes priority over the class-based choice.
		if (figure != null && figure.getCursor() != null) {
			// Use the cursor of the figure under the mouse.
			return figure.getCursor();
		} else {
			// Matching uses the exact runtime class, so a subclass of a supported class gets the
			// default cursor.
			Iterator iterator = owner.getSupportedPartClasses().iterator();
			while (iterator.hasNext()) {
				Class clase = (Class) iterator.next();
				if ((getTargetEditPart() != null)
						&& getTargetEditPart().getClass().equals(clase))
					return GefUtilities.grabCursor;
			}
			return super.calculateCursor(); 
		}
	}
	/**
	 * @see org.eclipse.gef.tools.AbstractTool#updateTargetUnderMouse()
	 */
	@Override
	protected boolean updateTargetUnderMouse() {
		boolean b = super.updateTargetUnderMouse();
		// The cursor is refreshed here so that it changes as soon as the target under the mouse
		// changes.
		refreshCursor();
		return b;
	}
	
	/**
	 * On Mac, leaving the viewer is not handled.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleViewerExited()
	 */
	@Override
	protected boolean handleViewerExited() {
		if(GefUtilities.macPlatform)return false;
			return super.handleViewerExited();
	}
	@Override
	protected boolean handleKeyDown(KeyEvent e){
		// If any tool other than the default is active in the user-interface editor, it is
		// deactivated and the default tool is loaded, so a key press in the palette ends whatever
		// tool was active there.
		if(!EditorManager.getEditor(EditorType.USER_INTERFACE)
				.getEditDomain()
				.getActiveTool().equals(
			EditorManager.getEditor(EditorType.USER_INTERFACE)
					.getEditDomain().getDefaultTool()
		)	){

			EditorManager.getEditor(EditorType.USER_INTERFACE)
					.getEditDomain()
					.getActiveTool().deactivate();
			EditorManager.getEditor(EditorType.USER_INTERFACE)
					.getEditDomain()
					.loadDefaultTool();
		}
			
		return super.handleKeyDown(e);
	}
}
