/*
 * Pushes the opacity slider's value, truncated to int, into the owner's opacity value and,
 * silently, into its spinner, then fires a transparency property change.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTransparencyEventCompo
 *
 */
class TransparencySelectionListener implements SelectionListener {

	final AbstractTransparencyEventCompo owner;

	TransparencySelectionListener (final AbstractTransparencyEventCompo owner) {
		this.owner = owner;
	}
	
	@Override
	public void	widgetDefaultSelected(final SelectionEvent e) {
	}
	
	@Override
	public void	widgetSelected(final SelectionEvent e) {
		AbstractTransparencyEventCompo.setOpacityValue(owner, (int) owner.getOpacitySlider().getValue());
		owner.getOpacitySpinner().setSelectionSilently((int) owner.getOpacitySlider().getValue());
		// The updating flag stays true for the firing unless the event's data is Boolean true, in
		// which case it is false. This listener never resets the flag after firing.
		AbstractTransparencyEventCompo.setUpdating(owner, true);
		if (e.data instanceof Boolean && (Boolean)(e.data)) {
			AbstractTransparencyEventCompo.setUpdating(owner, false);
		}
		owner.firePropertyChange(StyleProperty.P_TRANSPARENCY.getPropertyName(), null, null);
	}
}
