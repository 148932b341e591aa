/*
 * When the widget it is registered on is disposed, clears the owning editor's text control
 * reference.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ClearOnDisposeListener implements DisposeListener
{
	final ValidatedStringFieldEditor owner;

	ClearOnDisposeListener(ValidatedStringFieldEditor owner)
	{
		this.owner=owner;
	}

	public void widgetDisposed(DisposeEvent e)
	{
		owner.textControl=null;
	}
}
