/*
 * Switches the height field to a calculated value on mouse release: heightType becomes CALCULATED,
 * the height expression is cleared and its labels redrawn, and the text field is swapped for the
 * expression switch.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.model.events.ResizeActionValueType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

/**
 * Second height calculated selection listener for the resize action.
 *
 */
class SecondCalculatedMouseListener implements MouseListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new selection listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	SecondCalculatedMouseListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void mouseUp(MouseEvent arg0) {
		// Acts only when isEditable(true) returns 0; the width listeners pass false instead.
		if (composite.isEditable( true)==0){
			composite.heightType = ResizeActionValueType.CALCULATED;
			composite.clearHeightExpression();
			((GridLayout)composite.heightExpressionHolder.getLayout()).numColumns = ExpressionLabels.createLabels(composite.heightExpressionHolder, composite.heightExpression.toExpressionTokens());
			((GridData)composite.heightExpressionText.getLayoutData()).exclude = true;
			// exclude and setVisible go together: one frees the grid space, the other hides the
			// control.
			composite.heightExpressionText.setVisible(false);
			((GridData)composite.heightExpressionSwitch.getLayoutData()).exclude = false;
			composite.heightExpressionSwitch.setVisible(true);
			// Lays out mainComposite and all its descendants so the swapped controls take their
			// new sizes.
			composite.mainComposite.layout(true, true);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent arg0) {
		// nothing
	}

	@Override
	public void mouseDown(MouseEvent arg0) {
		// nothing
	}
}
