/*
 * On a selection change, shows the angle of whichever light direction now applies, global or
 * local, on both the spinner and the dial, then refreshes the preview.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.model.lookAndFeel.LightDirection;
import com.synezo.evc.model.lookAndFeel.shadow.AbstractShadow;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LightDirectionSelectionListener implements
		SelectionListener {
	final ShadowPropertiesComposite composite;

	/**
	 * Create a light direction selection listener.
	 */
	LightDirectionSelectionListener(ShadowPropertiesComposite shadowpropertiescomposite){
		composite = shadowpropertiescomposite;
		
		
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The global light checkbox picks the source: when checked, the shared global light is
		// read; otherwise, the composite's local light direction.
		LightDirection currentLightDirection = 
			ShadowPropertiesComposite.getGlobalLightCheckbox(composite).getSelection() ? AbstractShadow.getGlobalLight() : ShadowPropertiesComposite.getLocalLightDirection(composite);
		// The spinner holds whole numbers, so the angle is truncated (135.9 becomes 135), while
		// the dial gets the exact value.
		ShadowPropertiesComposite.getAngleSpinner(composite).setValue((int)currentLightDirection.getAngle());
		ShadowPropertiesComposite.getAngleDial(composite).setAngle(currentLightDirection.getAngle());
		ShadowPropertiesComposite.refreshPreview(composite);
	}
	
}
