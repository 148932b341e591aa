/*
 * Extends a JFace action with queries for connection state and error message.
 */
package com.synezo.usernote;

import org.eclipse.jface.action.IAction;

public interface UsernoteActionResult
	extends IAction
{
	public boolean isConnected();
	public String getErrorMessage();
}
