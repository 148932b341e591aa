/*
 * Reacts to the dial being turned: copies the dial's angle into the spinner, writes the new angle
 * to the global or local light, then refreshes the preview.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.model.lookAndFeel.shadow.AbstractShadow;

class ShadowAngleListener implements AngleListener {
	final ShadowPropertiesComposite composite;

	/**
	 * Create an angle listener.
	 */
	ShadowAngleListener(ShadowPropertiesComposite shadowpropertiescomposite) {
		composite = shadowpropertiescomposite;
		
		
	}

	@Override
	public void angleChanged(double newAngle) {
		// The cast truncates toward zero, so a dial at 89.6 shows 89 in the spinner, while the
		// model receives the exact newAngle.
		ShadowPropertiesComposite.getAngleSpinner(composite).setValue((int)ShadowPropertiesComposite.getAngleDial(composite).getAngle());
		if (ShadowPropertiesComposite.getGlobalLightCheckbox(composite).getSelection()){
			ShadowPropertiesComposite.getGlobalLightAngle().setAmount(newAngle);
			// Firing this property change tells the global light's listeners to update.
			AbstractShadow.getGlobalLight().firePropertyChange("_property_update_global_light",null,null);
		}else{
			ShadowPropertiesComposite.getLocalLightDirection(composite).setAngle(newAngle);
		}
		ShadowPropertiesComposite.refreshPreview(composite);
	}
	
}
