/*
 * SWT listener that forwards every event it receives, unchanged, to the TeamworkToolItem given at
 * construction, which then handles it.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Reenvia los eventos recibidos al TeamworkToolItem. */
class DelegatingEventListener implements Listener {
	
	final TeamworkToolItem toolItem;
	
	DelegatingEventListener(TeamworkToolItem toolItem){
		this.toolItem = toolItem;
	}
	
	public void handleEvent(Event event){
		this.toolItem.handleEvent(event);
	}
}
