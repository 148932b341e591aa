/*
 * Lets a double-click with the first mouse button reset the width expression: the expression is
 * cleared and its label row rebuilt, with the same relayout as the calculated-width selection
 * listener.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;

/**
 * Double listener for the first width FX editor.
 *
 */
class FirstDoubleClickListener implements MouseListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	FirstDoubleClickListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Other buttons are ignored, as are single presses and releases.
		if (e.button == 1) {
			// Also requires isEditable(false) to return 0.
			if(composite.isEditable( false )==0){
				composite.clearWidthExpression();
				((GridLayout)composite.widthExpressionHolder.getLayout()).numColumns = ExpressionLabels.createLabels(composite.widthExpressionHolder, composite.widthExpression.toExpressionTokens());
			
				// Relayout starts two levels above the holder so the rebuilt labels can widen the
				// enclosing composites.
				composite.widthExpressionHolder.getParent().getParent().layout(true, true);
			}
		}
	}

	@Override
	public void mouseDown(MouseEvent arg0) {
		// nothing
	}

	@Override
	public void mouseUp(MouseEvent arg0) {
		// nothing
	}
}
