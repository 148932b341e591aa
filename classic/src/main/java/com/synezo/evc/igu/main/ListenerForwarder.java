/*
 * Adapts a BorderStyleToolItem to SWT's Listener interface by passing each received event,
 * unchanged, to that item's handleEvent.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ListenerForwarder implements Listener {
	
	final BorderStyleToolItem listenerHost;
	

	ListenerForwarder(BorderStyleToolItem borderStyleToolItem) {
		listenerHost = borderStyleToolItem;
	}

	/**
	 * Forwards the event to the host tool item.
	 */
	public void handleEvent(Event event) {
		listenerHost.handleEvent(event);
	}
}
