/*
 * On selection, clears the width expression and rebuilds its label row, without changing widthType
 * or which controls are shown.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

/**
 * First calculated selection listener for the resize action.
 *
 */
class FirstCalculatedSelectionListener implements SelectionListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new selection listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	FirstCalculatedSelectionListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Does nothing unless isEditable(false) returns 0.
		if (composite.isEditable( false)==0){
			// The number that ExpressionLabels.createLabels returns becomes the holder's column
			// count, so the grid has as many columns as it reports.
			composite.clearWidthExpression();
			((GridLayout)composite.widthExpressionHolder.getLayout()).numColumns = ExpressionLabels.createLabels(composite.widthExpressionHolder, composite.widthExpression.toExpressionTokens());
			
			// The holder's grandparent is laid out with all descendants, so a changed column count
			// can resize the enclosing composites.
			composite.widthExpressionHolder.getParent().getParent().layout(true, true);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		// nothing
	}
}
