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
		// Acts only when isEditable(false) returns 0, the gate shared by the width listeners.
		if (composite.isEditable(false)==0){
			// The mode is set before the refresh, so the refresh runs with CALCULATED already in
			// place.
			composite.widthResizeType = ResizeActionValueType.CALCULATED;
			composite.refreshFirstExpression();
			((GridLayout)composite.sizeXFXComposite.getLayout()).numColumns = ExpressionLabels.createLabels(composite.sizeXFXComposite, composite.labelSizeX.toExpressionTokens());
			((GridData)composite.sizeXFixSelector.getLayoutData()).exclude = true;
			// Each swap sets both exclude and visibility: exclude takes the widget out of the
			// GridLayout, setVisible hides it. The fixed selector gives way to the element width
			// selector.
			composite.sizeXFixSelector.setVisible(false);
			((GridData)composite.elementWidthSelector.getLayoutData()).exclude = false;
			composite.elementWidthSelector.setVisible(true);
				
			// A full relayout reclaims the space of the now-excluded selector.
			composite.parentContainer.layout(true, true);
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
