/*
 * On selection, opens the owner's expression dialog, and only when it closes with OK rebuilds the
 * expression label grid. The old items are cleared, ExpressionLabels.createLabels adds labels for
 * the current expression's tokens, and the number it returns becomes the grid's column count. The
 * grandparent of the expression container is then laid out again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;

/**
 * Recalculate ExpressionItems columns on change.
 */
class ColumnsRefreshListener implements SelectionListener {
	/**
	 * Owner composite instance.
	 */
	final SelectValueElementComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            owner composite instance
	 */
	ColumnsRefreshListener(SelectValueElementComposite parent) {
		owner = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (SelectValueElementComposite.openExpressionDialogOf(owner) == Window.OK) {
			// Clearing comes before creating, so labels from the previous expression are not left
			// beside the new ones.
			SelectValueElementComposite.clearExpressionItemsOf(owner);
			((GridLayout) SelectValueElementComposite.getExpressionItems(owner).getLayout()).numColumns = ExpressionLabels.createLabels(
					SelectValueElementComposite.getExpressionItems(owner),
					SelectValueElementComposite.getExpression(owner).toExpressionTokens());
			// layout(true, true) flushes cached sizes and lays out every descendant, so the new
			// column count reaches the enclosing panels.
			SelectValueElementComposite.getExpressionContainer(owner).getParent().getParent().layout(true, true);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
