/*
 * Lets a double-click with the first mouse button reset the height expression: it is cleared and
 * its label row rebuilt, then the layout is redone from two levels above the expression switch.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;

/**
 * Height editor listener for resize action.
 *
 */
class SecondDoubleClickListener implements MouseListener {
	/**
	 * Action settings step composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new second action listener.
	 * @param resizeOptionsStepComposite Parent container.
	 */
	SecondDoubleClickListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Only the first mouse button counts; single presses and releases are ignored.
		if (e.button == 1){
			// Also requires isEditable(true) to return 0.
			if(composite.isEditable( true )==0){
				composite.clearHeightExpression();
				((GridLayout)composite.heightExpressionHolder.getLayout()).numColumns = ExpressionLabels.createLabels(composite.heightExpressionHolder, composite.heightExpression.toExpressionTokens());
			
				// Starting two levels up lets the rebuilt labels resize the enclosing composites.
				composite.heightExpressionSwitch.getParent().getParent().layout(true, true);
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
