/*
 * Switches the height field back to a fixed value on selection: the height expression is cleared
 * and dropped, the text field is shown and the expression switch is hidden.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Second fixed selection listener for the resize action.
 *
 */
class SecondFixedSelectionListener implements SelectionListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new selection listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	SecondFixedSelectionListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Unlike the calculated listeners, no isEditable check guards this switch.
		composite.clearHeightExpression();
		composite.heightExpression = null;
		((GridData)composite.heightExpressionText.getLayoutData()).exclude = false;
		composite.heightExpressionText.setVisible(true);
		((GridData)composite.heightExpressionSwitch.getLayoutData()).exclude = true;
		composite.heightExpressionSwitch.setVisible(false);
		// heightType is not changed here; the relayout of mainComposite and all its descendants
		// applies the swapped visibility.
		composite.mainComposite.layout(true, true);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
		// nothing
	}
}
