package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.jface.action.Action;

/**
 * Action extension that declares a method that must be called when the action
 * is no longer needed, so that it can release its resources.
 */
public abstract class DisposableAction extends Action {

	/**
	 * Implementations must detach every listener they registered, since the action no longer
	 * updates afterwards.
	 */
	public abstract void dispose();

}
