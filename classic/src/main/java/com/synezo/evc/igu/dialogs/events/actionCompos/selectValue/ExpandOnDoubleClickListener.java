/*
 * Lets a left double-click reopen the expression dialog, but only while the owner's calculated
 * button is selected. On OK it clears the expression items, rebuilds the labels from the
 * expression tokens, sets the grid's column count from the returned number, and lays out two
 * levels above the container, as ColumnsRefreshListener does. Mouse up and down do nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;

/**
 * Expand on double click listener.
 */
class ExpandOnDoubleClickListener implements MouseListener {
	/**
	 * Owner composite instance.
	 */
	final SelectValueElementComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            owner composite instance
	 */
	ExpandOnDoubleClickListener(SelectValueElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// SWT reports the first, usually left, mouse button as 1; any other button, or an
		// unselected calculated button, leaves everything unchanged.
		if (e.button == 1 && SelectValueElementComposite.getCalculatedButton(owner).getSelection()) {
			if (SelectValueElementComposite.openExpressionDialogOf(owner) == Window.OK) {
				SelectValueElementComposite.clearExpressionItemsOf(owner);
				((GridLayout) SelectValueElementComposite.getExpressionItems(owner).getLayout()).numColumns = ExpressionLabels.createLabels(
						SelectValueElementComposite.getExpressionItems(owner),
						SelectValueElementComposite.getExpression(owner).toExpressionTokens());
				// Relayout is recursive and starts from the container's grandparent, so sizes
				// above the container are recomputed.
				SelectValueElementComposite.getExpressionContainer(owner).getParent().getParent().layout(true, true);
			}
		}
	}
}
