package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

class EditorShellListener implements ShellListener {
	final ActionHost owner;
	
	EditorShellListener(ActionHost outerInstance) {
		owner = outerInstance;
	}

	public void shellActivated(ShellEvent e) {
		// Reactivating the full-screen shell brings the toolbar back.
		owner.showToolbar();
	}

	public void shellClosed(ShellEvent e) {
		// On close, the main viewer control is moved back to its original parent, bounds and
		// background, and the editor composite is laid out again.
		Control control = owner.editor.getMainViewer().getControl();
		control.setParent(ActionHost.getOriginalParent(owner));
		control.setBounds(ActionHost.getOriginalBounds(owner));
		control.setBackground(ActionHost.getOriginalBackground(owner));
		owner.editor.getComposite().layout();

		IContextService service = (IContextService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IContextService.class);
		// Unregistered from the context service only after the control has been restored.
		service.unregisterShell(ActionHost.fullScreenShell);
	}

	public void shellDeactivated(ShellEvent e) {

	}

	public void shellDeiconified(ShellEvent e) {
		
	}

	public void shellIconified(ShellEvent e) {
		
	}
}
