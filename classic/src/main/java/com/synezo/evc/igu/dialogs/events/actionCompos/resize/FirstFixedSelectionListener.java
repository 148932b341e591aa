package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * First fixed selection listener for the resize action.
 *
 */
class FirstFixedSelectionListener implements SelectionListener {
	/**
	 * Action settings step composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new selection listener.
	 * @param resizeOptionsStepComposite Parent container = resize second step Options.
	 */
	FirstFixedSelectionListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// The expression is refreshed and then cleared, so fixed width mode keeps no width
		// expression.
		composite.clearWidthExpression();
		composite.widthExpression = null;
		((GridData)composite.widthExpressionText.getLayoutData()).exclude = false;
		// Reverses the calculated swap: the fixed selector comes back into the layout and the
		// element width selector is excluded and hidden.
		composite.widthExpressionText.setVisible(true);
		((GridData)composite.widthExpressionSwitch.getLayoutData()).exclude = true;
		composite.widthExpressionSwitch.setVisible(false);
		// A full relayout is needed for the exclude changes to take effect.
		composite.mainComposite.layout(true, true);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		// nothing
	}
}
