/*
 * Tells the owning field editor to report its value each time its control loses focus.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

	class FocusLostListener extends FocusAdapter {
		final ValidatedStringFieldEditor owner;

		FocusLostListener(final ValidatedStringFieldEditor owner)
		{
			super();
			this.owner = owner;
		}

		@Override
        public void focusLost(FocusEvent event) {
			owner.notifyValueChanged();
		}
	}
