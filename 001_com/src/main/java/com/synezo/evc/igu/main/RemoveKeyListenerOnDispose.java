package com.synezo.evc.igu.main;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class RemoveKeyListenerOnDispose implements DisposeListener {

	final KeyListenerHolder holder;

	RemoveKeyListenerOnDispose(KeyListenerHolder holder) {
		this.holder = holder;
	}

	/**
	 * Detaches the holder's key listener on dispose; does nothing when the holder has no control.
	 */
	public void widgetDisposed(DisposeEvent e) {
			if (KeyListenerHolder.getControl(holder) != null)
				KeyListenerHolder.getControl(holder).removeKeyListener(KeyListenerHolder.getKeyListener(holder));
	}

	}
