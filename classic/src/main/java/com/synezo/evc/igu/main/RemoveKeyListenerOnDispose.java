/*
 * Dispose listener that removes the holder's key listener from its control, and skips the removal
 * when controlOf returns null because the holder has no control.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class RemoveKeyListenerOnDispose implements DisposeListener {

	final FontSizeContributionItem holder;

	RemoveKeyListenerOnDispose(FontSizeContributionItem holder) {
		this.holder = holder;
	}

	public void widgetDisposed(DisposeEvent e) {
			if (FontSizeContributionItem.controlOf(holder) != null)
				FontSizeContributionItem.controlOf(holder).removeKeyListener(FontSizeContributionItem.keyListenerOf(holder));
	}

	}
