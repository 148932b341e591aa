/*
 * Handles the alignment toolbar selection. Only when the left-align item is selected does it set
 * the owner's horizontal alignment to 1 and fire a text horizontal-align property change; any
 * other selection is ignored.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @see AbstractTextEventCompo
 *
 */
class HorizontalAlignSelectionListener implements SelectionListener {

	/**Container*/
	final AbstractTextEventCompo owner;

	HorizontalAlignSelectionListener (final AbstractTextEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}
	
	@Override
	public void widgetSelected (final SelectionEvent e) {
		boolean updateFigure = false;
		if (owner.getAlignLeftItem().getSelection()) {
			AbstractTextEventCompo.setHorizontalAlign(owner, 1);
			updateFigure = true;
		}
		if(updateFigure) {
			owner.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
		}
	}
}
