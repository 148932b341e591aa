package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.main.ContextActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Takes the floating shell out of the workbench's window contexts when it is disposed (its
 * constructor registers it there).
 */
class FolderDragSourceListener implements DisposeListener {

	final FloatingShell owner;

	FolderDragSourceListener(FloatingShell owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent e) {
		ContextActivationManager.getInstance().unregisterShell(owner);
	}
}
