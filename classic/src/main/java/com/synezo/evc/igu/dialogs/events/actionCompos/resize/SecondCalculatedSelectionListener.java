/*
 * On selection, clears the height expression and rebuilds its label row, without changing
 * heightType or which controls are shown.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

/**
 * Second calculated selection listener for the resize action.
 *
 */
class SecondCalculatedSelectionListener implements SelectionListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new selection listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	SecondCalculatedSelectionListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Does nothing unless isEditable(true) returns 0.
		if (composite.isEditable( true)==0){
			// The number that createLabels returns becomes the holder's column count.
			composite.clearHeightExpression();
			((GridLayout)composite.heightExpressionHolder.getLayout()).numColumns = ExpressionLabels.createLabels(composite.heightExpressionHolder, composite.heightExpression.toExpressionTokens());
			// Relayout starts at the grandparent of the expression switch, with all descendants,
			// so a changed label row can resize the enclosing composites.
			composite.heightExpressionSwitch.getParent().getParent().layout(true, true);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		// nothing
	}
}
