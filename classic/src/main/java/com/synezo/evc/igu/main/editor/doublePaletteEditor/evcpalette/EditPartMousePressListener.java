/*
 * Wraps the inherited operation-tool mouse handling so that a press is ignored while the owning
 * widget edit part reports a palette drag in progress.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.gef.EditPart;

class EditPartMousePressListener extends OperationToolListener {
	final UserWidgetEditPart owner;

	EditPartMousePressListener(UserWidgetEditPart owner, Class movementType,
			AbstractModel item, EditPart editPart) {
		super(movementType, item, editPart);
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Only presses are filtered; releases and other events still reach the inherited handlers
		// unchanged.
		if(!owner.isPaletteDragging())
			super.mousePressed(e);
	}

}
