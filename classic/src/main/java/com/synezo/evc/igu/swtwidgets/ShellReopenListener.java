/*
 * Reopens the FloatingShell when it is activated, unless the static isOpen flag is set or the
 * shell is closing. If the left button is held and the cursor is over a control, it then posts a
 * left mouse-down at the cursor; the other shell events do nothing.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.main.Application;
import com.synezo.osutils.OSUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Event;

class ShellReopenListener implements ShellListener {
	
	final FloatingShell owner;
	
	ShellReopenListener(FloatingShell owner){
		this.owner = owner;
	}

	public void shellIconified(ShellEvent e) {
		return;
	}

	public void shellDeiconified(ShellEvent e) {
		return;
	}

	public void shellDeactivated(ShellEvent e) {
		return;
	}

	public void shellClosed(ShellEvent e) {
		return;
	}

	public void shellActivated(ShellEvent e) {
		if (!FloatingShell.isOpen && 
				!FloatingShell.isClosing(owner)) {
			// The flag stays set while open() runs, so an activation raised during opening skips
			// reopening instead of recursing.
			FloatingShell.isOpen = true;
			// The shell is hidden and enabled before open() shows it again.
			owner.setVisible(false);
			owner.setEnabled(true);
			owner.open();
			FloatingShell.isOpen = false;
			if (OSUtils.isLeftMouseDownEvent()) {
				if(Application.getWorkbench().getDisplay().getCursorControl() != null) {
					// The synthetic press uses button 1 at the cursor's display coordinates and is
					// posted after the shell takes focus.
					Event ev = new Event();
					ev.button = 1;
					ev.x = owner.getDisplay().getCursorLocation().x;
					ev.y = owner.getDisplay().getCursorLocation().y;
					ev.widget = owner;
					ev.type = SWT.MouseDown;
					ev.display = owner.getDisplay();
					owner.setFocus();
					owner.getDisplay().post(ev);
				}
			}
		}
	}
}
