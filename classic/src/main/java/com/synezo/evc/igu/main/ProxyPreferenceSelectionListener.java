/*
 * Selection listener that, on each ordinary selection, syncs which proxy page fields are enabled
 * with the proxy and authentication checkboxes, then refreshes page validity. Default selection is
 * ignored.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/** Listener que se encarga de refrescar los campos de la pagina cuando cambia la seleccion. */
	class ProxyPreferenceSelectionListener implements SelectionListener {

		final ProxyPreferencePage page;
		
		ProxyPreferenceSelectionListener(ProxyPreferencePage page){
			this.page = page;
		}
		
		public void widgetSelected( SelectionEvent e)
		{
			// Each editor's Button is looked up with its own parent: the page composite for the
			// proxy checkbox and the proxy group for the authentication one.
			ProxyPreferencePage.setFieldsEnabledOf( this.page, ((Button)ProxyPreferencePage.getProxyEnabledEditor(this.page).getDescriptionControl(ProxyPreferencePage.getPageComposite(this.page))).getSelection(), ((Button)ProxyPreferencePage.getAuthEnabledEditor(this.page).getDescriptionControl(ProxyPreferencePage.getProxyGroup(this.page))).getSelection());
			this.page.setValid(this.page.isValid());
		}
		
		public void widgetDefaultSelected( SelectionEvent e)
		{
		}
}
