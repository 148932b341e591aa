/*
 * Opens a read-only drop-down combo when the button image of a mutable expression's push-down
 * figure is pressed. The combo manager is created on the first press and stored on the edit part
 * through its static accessors, so later presses reuse it. Only the press that creates the manager
 * also forces the list open.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BoundsCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ItemComboCellEditor;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.MutableComboEditManager;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;

class DropDownMouseListener implements MouseListener {

	final MutableExpressionEditPart editPart;

	DropDownMouseListener(MutableExpressionEditPart editPart) {
		this.editPart = editPart;
	}

	public void mouseDoubleClicked(MouseEvent me) {
		// ignore
	}

	public void mousePressed(MouseEvent me) {
		boolean show = false;
		// The first press creates the manager, with the push-down figure's form as the editor
		// bounds, and marks the list to be opened.
		if (MutableExpressionEditPart.getListManager(editPart) == null) {
			MutableExpressionEditPart.setListManager(editPart,
					new MutableComboEditManager(editPart,
							ItemComboCellEditor.class,
							new BoundsCellEditorLocator(editPart
									.getDropDownFigure())));
			show = true;
		}
		// The styles are applied on every press, before show() can run, so they are in place
		// whenever show() is called.
		MutableExpressionEditPart.getListManager(editPart).setStyle(1);
		MutableExpressionEditPart.getListManager(editPart).setExtendedStyle(SWT.READ_ONLY);

		// Pressing while the editor already has a control does not call show() again.
		if (!MutableExpressionEditPart.getListManager(editPart).hasControl()) {
			MutableExpressionEditPart.getListManager(editPart).show();
		}

		// The control is cast to CCombo, and the list is opened only on the press that created the
		// manager.
		if (show) {
			((CCombo) MutableExpressionEditPart.getListManager(editPart)
					.getComboEditor().getControl()).setListVisible(true);
		}
	}

	public void mouseReleased(MouseEvent me) {
		// ignore
	}

}
