/*
 * Switches the width field to a calculated value when the mouse button is released: widthType
 * becomes CALCULATED, the width expression is cleared and its labels redrawn, and the text field
 * is swapped for the expression switch.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.model.events.ResizeActionValueType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

/**
 * First calculated mouse listener for the resize action.
 *
 */
class FirstCalculatedMouseListener implements MouseListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	FirstCalculatedMouseListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void mouseUp(MouseEvent arg0) {
		// Nothing happens unless isEditable(false) returns 0; mouseDown and mouseDoubleClick are
		// ignored.
		if (composite.isEditable(false)==0){
			composite.widthType = ResizeActionValueType.CALCULATED;
			composite.clearWidthExpression();
			((GridLayout)composite.widthExpressionHolder.getLayout()).numColumns = ExpressionLabels.createLabels(composite.widthExpressionHolder, composite.widthExpression.toExpressionTokens());
			((GridData)composite.widthExpressionText.getLayoutData()).exclude = true;
			// Both exclude and setVisible are needed: exclude alone leaves the field drawn,
			// setVisible alone keeps its space in the grid.
			composite.widthExpressionText.setVisible(false);
			((GridData)composite.widthExpressionSwitch.getLayoutData()).exclude = false;
			composite.widthExpressionSwitch.setVisible(true);
				
			// Lays out mainComposite and all its descendants so the swapped controls get their new
			// sizes.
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
