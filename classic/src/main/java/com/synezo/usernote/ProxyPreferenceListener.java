/*
 * Mouse listener that opens the preference dialog on the proxy preference page when the mouse
 * button is released; press and double-click do nothing.
 */
package com.synezo.usernote;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.dialogs.PreferencesUtil;

class ProxyPreferenceListener implements MouseListener
{
	ProxyPreferenceListener (final ConfigureProxyErrorDialog configureProxyErrorDialog)
	{

		super();
		this.owner = configureProxyErrorDialog;
	}




	public void mouseUp (final MouseEvent event)
	{

		final String pageId = "com.synezo.evc.igu.main.ProxyPreferencePage";
		// The dialog is built with no parent shell and opens with the page of this id selected.
		final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn (null, pageId, null, null);
		dialog.open ();
	}




	public void mouseDown (final MouseEvent event)
	{

		// This method mustn't take any action.
	}




	public void mouseDoubleClick (final MouseEvent event)
	{

		// This method mustn't take any action.
	}

	final ConfigureProxyErrorDialog owner;
}
