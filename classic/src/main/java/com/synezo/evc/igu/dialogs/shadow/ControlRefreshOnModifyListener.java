/*
 * Redraws the owning composite's shadow preview whenever the watched control's text changes; the
 * event itself is not read.
 */
package com.synezo.evc.igu.dialogs.shadow;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ControlRefreshOnModifyListener implements ModifyListener {
	final ShadowPropertiesComposite composite;

	ControlRefreshOnModifyListener(ShadowPropertiesComposite shadowpropertiescomposite) {
		composite = shadowpropertiescomposite;	
	}

	public void modifyText(ModifyEvent e) {
		ShadowPropertiesComposite.refreshPreview(composite);
	}
}
