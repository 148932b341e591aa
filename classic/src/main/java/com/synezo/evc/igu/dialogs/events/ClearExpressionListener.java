/*
 * Handles the button that clears a simple value's calculated expression. It sets the owner back to
 * simple mode, drops its expression and redraws the value control, either by reselecting the
 * outline part or directly. It then disposes the expression label's image and collapses the scroll
 * area. Every step goes through static accessors on SetValueElementComposite with the owner passed
 * in, so the listener keeps no state except that reference.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener por boton para borrar una expresion simple
 * 
 */
class ClearExpressionListener implements SelectionListener {

	final SetValueElementComposite owner;

	ClearExpressionListener(SetValueElementComposite setValueElementComposite) {
		this.owner = setValueElementComposite;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		// Calculated expression is deleted
		SetValueElementComposite.setSimpleFlag(owner, true);
		// The cast gives the null argument a fixed static type for the setter call.
		SetValueElementComposite
				.setCalculatedExpression(owner, (AbstractExpressionItem) null);
		SetValueElementComposite.invokeShowSimpleMode(owner);
		// Reselects the selected model
		if (!SetValueElementComposite.getEditor(owner).getOutline()
				.getSelectedEditParts().isEmpty()) {
			// Deselecting and then selecting the same first part makes the outline report the
			// selection again, so its listeners rebuild the value control; with nothing selected,
			// the value control is shown directly instead.
			EditPart part = (EditPart) SetValueElementComposite.getEditor(owner)
					.getOutline().getSelectedEditParts().get(0);
			SetValueElementComposite.getEditor(owner).getOutline().deselectAll();
			SetValueElementComposite.getEditor(owner).getOutline().select(part);
		} else {
			SetValueElementComposite.invokeShowValueControl(owner, SWT.NONE);
		}
		// Disposes the image of the removed expression
		if (SetValueElementComposite.getCalculatedLabel(owner).getImage() != null) {
			SetValueElementComposite.getCalculatedLabel(owner).getImage().dispose();
		}
		// A zero height hint collapses the scroll area that showed the expression description.
		SetValueElementComposite.getScrollLayoutData(owner).heightHint = 0;
	}
}
