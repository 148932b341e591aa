/*
 * On every modify event of the field it listens to, asks the owning composite to refresh its
 * shadow preview.
 */
package com.synezo.evc.igu.dialogs.shadow;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FieldRefreshOnModifyListener implements ModifyListener {
	final ShadowPropertiesComposite composite;

	FieldRefreshOnModifyListener(ShadowPropertiesComposite shadowpropertiescomposite) {
		composite = shadowpropertiescomposite;	
	}

	public void modifyText(ModifyEvent e) {
		ShadowPropertiesComposite.refreshPreview(composite);
	}
}
