/*
 * Check-box action with no text that always reports itself as disabled.
 */
package com.synezo.evc.igu.main.editor.actions.menu.toolbars;

import org.eclipse.jface.action.Action;

public class DisabledAction extends Action {
	public DisabledAction() {
		super(null, AS_CHECK_BOX);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
