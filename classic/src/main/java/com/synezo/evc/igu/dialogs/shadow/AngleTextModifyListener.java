/*
 * Keeps the dial and the light model in step with the angle spinner. On each change, the spinner
 * value is shown on the dial and written to either the shared global light or the composite's
 * local light direction, and then the preview is redrawn.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.model.lookAndFeel.shadow.AbstractShadow;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AngleTextModifyListener implements ModifyListener {
	final ShadowPropertiesComposite composite;

	/**
	 * Create an angle spinner modify listener.
	 */
	AngleTextModifyListener(ShadowPropertiesComposite shadowpropertiescomposite) {
		composite = shadowpropertiescomposite;
		
		
	}

	public void modifyText(ModifyEvent e) {
		// AngleDial.setAngle only stores the value and repaints; it does not notify angle
		// listeners, so this does not loop back through ShadowAngleListener.
		ShadowPropertiesComposite.getAngleDial(composite).setAngle(ShadowPropertiesComposite.getAngleSpinner(composite).getValue());
		
		if (ShadowPropertiesComposite.getGlobalLightCheckbox(composite).getSelection()){
			ShadowPropertiesComposite.getGlobalLightAngle().setAmount(ShadowPropertiesComposite.getAngleSpinner(composite).getValue());
			AbstractShadow.getGlobalLight().firePropertyChange("_property_update_global_light",null,null);
		}else{			
			ShadowPropertiesComposite.getLocalLightDirection(composite).setAngle(ShadowPropertiesComposite.getAngleSpinner(composite).getValue());
		}
		ShadowPropertiesComposite.refreshPreview(composite);
	}
	
}
