/*
 * Watches the full-screen shell of FullScreenAction: activation shows the toolbar again. Closing
 * moves the main viewer's control back to its saved parent, bounds and background, lays out the
 * editor composite, and unregisters the full-screen shell from the workbench context service.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

class EditorShellListener implements ShellListener {
	final FullScreenAction owner;
	
	EditorShellListener(FullScreenAction outerInstance) {
		owner = outerInstance;
	}

	public void shellActivated(ShellEvent e) {
		owner.showToolbar();
	}

	public void shellClosed(ShellEvent e) {
		Control control = owner.editor.getMainViewer().getControl();
		// The parent is restored first because SWT bounds are relative to the parent the control
		// has when setBounds runs.
		control.setParent(FullScreenAction.getOriginalParent(owner));
		control.setBounds(FullScreenAction.getOriginalBounds(owner));
		control.setBackground(FullScreenAction.getOriginalBackground(owner));
		owner.editor.getEditorComposite().layout();

		IContextService service = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IContextService.class);
		// Undoes the shell's registration with the context service once the shell is closing.
		service.unregisterShell(FullScreenAction.fullScreenShell);
	}

	/**
	 * Deactivation, iconify and deiconify need no handling here.
	 */
	public void shellDeactivated(ShellEvent e) {

	}

	public void shellDeiconified(ShellEvent e) {
		
	}

	public void shellIconified(ShellEvent e) {
		
	}
}
