/*
 * When the main window is activated and no floating shell is open, posts a left mouse-button press
 * at the current cursor position to the main shell. The other shell events are ignored.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.swtwidgets.FloatingShell;
import com.synezo.osutils.OSUtils;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Event;

class ShellActivationListener implements ShellListener{
	
	final ApplicationWorkbenchWindowAdvisor owner;
	
	ShellActivationListener(ApplicationWorkbenchWindowAdvisor owner) {
		this.owner = owner;
	}

	public void shellIconified(ShellEvent e) {
		
	}
	
	public void shellDeiconified(ShellEvent e) {
		
	}
	
	public void shellDeactivated(ShellEvent e) {
		
	}
	
	public void shellClosed(ShellEvent e) {
		
	}
	
	public void shellActivated(ShellEvent e) {
		/* Simulates a mouse button down event on the main shell,
		 * only if a hover shell is not open. */
		if (!FloatingShell.isOpen){
			try{
				if (Application.getMainShell() == null){
					GefUtilities.prototyperLogger.error("Shell NPE");
			    }
				if (Application.getMainShell().getDisplay() == null){
					GefUtilities.prototyperLogger.error("Display NPE");
				}
				// The press is posted only while the left button is down and the cursor is over a
				// control. The shell takes focus before the event is posted.
				if (OSUtils.isLeftMouseDownEvent()){ 
					if(Application.getMainShell().getDisplay().getCursorControl() != null){
						Event event = new Event();
						event.button = 1;
						event.x = Application.getMainShell().getDisplay().getCursorLocation().x;
						event.y = Application.getMainShell().getDisplay().getCursorLocation().y;
						event.widget = Application.getMainShell();
						event.type = SWT.MouseDown;
						event.display =Application.getMainShell().getDisplay();
						Application.getMainShell().setFocus();
						Application.getMainShell().getDisplay().post(event);
					}
				}
			}
			catch (Exception ex) {
				// Any exception on this path is sent as an error report instead of propagating
				// into the event loop.
				ErrorReporter.reportError(ex, ErrorReportMode.ONLY_SEND_REPORT );
			}
		}
	}
}
