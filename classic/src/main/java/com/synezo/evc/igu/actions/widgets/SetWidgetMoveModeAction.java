/*
 * Provides a palette menu action that puts the user widget palette into move mode. Its label and
 * what run does both depend on the move-mode flag, which is read once in the constructor, so each
 * new instance reflects the state current at its creation. canEnable restricts the action to user
 * widget libraries that are either unshared or editable through the application widgets manager.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.UserWidgetEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;

import org.eclipse.jface.action.Action;

/**
 * Sets the user widgets palette into move mode.
 */
public class SetWidgetMoveModeAction extends Action {

	public static String actionId = "com.synezo.evc.igu.actions.SetWidgetMoveModeAction";
	private UserWidgetEditPart paletteEditor;
	boolean moveMode;
	private WidgetPalette viewer;

	public SetWidgetMoveModeAction(UserWidgetEditPart paletteEditor) {
		this.paletteEditor = paletteEditor;
		this.moveMode = paletteEditor.isMoveMode();
		this.viewer = (WidgetPalette) paletteEditor.getViewer();

		if (!moveMode) {
			setText(Messages2.getMessage("SetWidgetMoveModeAction.0")); //$NON-NLS-1$
		} else {
			setText(Messages2.getMessage("SetWidgetMoveModeAction.1")); //$NON-NLS-1$
		}

		setId(actionId);
	}

	@Override
	public void run() {
		// The drawer is reset before the flag is checked, so running the action while already in
		// move mode still resets it and changes nothing else.
		viewer.resetDrawer();
		if (!moveMode) {
			viewer.setActive(true);

			paletteEditor.setMoveMode(true);
		}
	}

	public boolean canEnable() {
		WidgetLibrary library = viewer.getWidgetLibrary();
		if (library instanceof UserWidgetLibrary) {
			if (((UserWidgetLibrary) library).isShared()) {
				return ApplicationWorkbenchWindowAdvisor
						.getApplicationWidgetsManager()
						.canBeEdited(library);
			}
			return true;
		}
		return false;
	}
}
