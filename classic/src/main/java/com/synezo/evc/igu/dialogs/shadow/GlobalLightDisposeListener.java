/*
 * When the watched widget is disposed, unregisters the composite as a property change listener of
 * the shared global light.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.model.lookAndFeel.shadow.AbstractShadow;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class GlobalLightDisposeListener implements DisposeListener {
	final ShadowPropertiesComposite composite;

	GlobalLightDisposeListener(ShadowPropertiesComposite shadowpropertiescomposite) {
		composite = shadowpropertiescomposite;
	}

	public void widgetDisposed(DisposeEvent e) {
		// Any exception thrown by the removal is swallowed, so disposal carries on.
		try {
			AbstractShadow.getGlobalLight().removePropertyChangeListener(composite);
		} catch (Exception e2) {}
	}
}
