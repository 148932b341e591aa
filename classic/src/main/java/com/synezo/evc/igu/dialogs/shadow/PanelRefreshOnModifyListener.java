/*
 * Triggers a shadow preview refresh in the owning composite on each modify event, whatever the
 * event holds.
 */
package com.synezo.evc.igu.dialogs.shadow;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PanelRefreshOnModifyListener implements ModifyListener {
	final ShadowPropertiesComposite composite;

	PanelRefreshOnModifyListener(ShadowPropertiesComposite shadowpropertiescomposite) {
		composite = shadowpropertiescomposite;
		
	}

	public void modifyText(ModifyEvent e) {
		ShadowPropertiesComposite.refreshPreview(composite);
	}
}
