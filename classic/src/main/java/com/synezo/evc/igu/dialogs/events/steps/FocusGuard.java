package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.gui.dialogs.TipDialog;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Gives focus to the tip while the cursor is over it and hands it back to
 * the shell once the cursor leaves it.
 */
class FocusGuard implements Listener {
	
	/**
	 * True while focus may be on the tip. This makes the shell take focus back once per exit, not
	 * on every mouse move.
	 */
	boolean focusPending;

	final EventStepTip owner;
	
	private final TipDialog guardedComposite;

	private final Shell shell;

	FocusGuard(EventStepTip owner, TipDialog guardedComposite, Shell shell) {
		this.owner = owner;
		this.guardedComposite = guardedComposite;
		this.shell = shell;
		focusPending = true;
	}
	
	@Override
	public void handleEvent(Event event) {
		// Once the tip is disposed the filter does nothing, though it stays installed until
		// removed.
		if (guardedComposite == null || guardedComposite.isDisposed()) {
			return;
		}

		// Walks from the control under the cursor up its parents, so hovering any child of the tip
		// also counts as inside.
		Control ownerControl = Display.getCurrent().getCursorControl();

		while (ownerControl != null) {
			if (ownerControl.equals(guardedComposite)) {
				guardedComposite.setFocus();
				focusPending = true;
				return;
			}

			ownerControl = ownerControl.getParent();
		}

		// not within the guarded control: switch focus to the shell
		if (focusPending) {
			focusPending = false;
			shell.setFocus();
		}
	}
}
