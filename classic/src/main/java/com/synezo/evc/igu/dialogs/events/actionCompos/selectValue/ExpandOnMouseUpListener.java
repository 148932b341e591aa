/*
 * On mouse up, opens the expression dialog, and on OK rebuilds the expression labels as the other
 * listeners do. It then hides the add-expression text and shows the expression container, and lays
 * out the owner's root composite. ExpandOnSelectListener performs the reverse swap. Mouse down and
 * double-click do nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Enable expression edition on mouse up listener.
 */
class ExpandOnMouseUpListener implements MouseListener {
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
	ExpandOnMouseUpListener(SelectValueElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (SelectValueElementComposite.openExpressionDialogOf(owner) == Window.OK) {
			SelectValueElementComposite.clearExpressionItemsOf(owner);
			((GridLayout) SelectValueElementComposite.getExpressionItems(owner).getLayout()).numColumns = ExpressionLabels.createLabels(
					SelectValueElementComposite.getExpressionItems(owner),
					SelectValueElementComposite.getExpression(owner).toExpressionTokens());
			((GridData) SelectValueElementComposite.getAddExpressionText(owner).getLayoutData()).exclude = true;
			// exclude and visibility change together: exclude drops the control from GridLayout
			// sizing and setVisible hides it. With only one of them the panel would either leave
			// an empty gap or still be drawn without space reserved for it.
			SelectValueElementComposite.getAddExpressionText(owner).setVisible(false);
			((GridData) SelectValueElementComposite.getExpressionContainer(owner).getLayoutData()).exclude = false;
			SelectValueElementComposite.getExpressionContainer(owner).setVisible(true);
			// The root is laid out once, after both swaps, so the space freed by the text and
			// taken by the container is recomputed together.
			SelectValueElementComposite.getRootComposite(owner).layout(true, true);
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Nothing
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// nothing
	}
}
