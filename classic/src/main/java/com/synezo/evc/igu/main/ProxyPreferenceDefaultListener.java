/*
 * Selection listener for the proxy preference page. On each ordinary selection it reads the
 * proxy-enabled and authentication-enabled checkboxes, enables the fields to match, then
 * re-evaluates page validity.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/** Refresca los campos de la pagina cuando cambia la seleccion. */
	class ProxyPreferenceDefaultListener implements SelectionListener {

		final ProxyPreferencePage page;
		
		ProxyPreferenceDefaultListener(ProxyPreferencePage page){
			this.page = page;	
		}
		
		public void widgetDefaultSelected (SelectionEvent e) {
		}
		
		public void widgetSelected (SelectionEvent e) {		
			// The proxy checkbox is looked up under the page composite and the authentication
			// checkbox under the proxy group.
			ProxyPreferencePage.setFieldsEnabledOf( this.page, ((Button)ProxyPreferencePage.getProxyEnabledEditor(this.page).getDescriptionControl(ProxyPreferencePage.getPageComposite(this.page))).getSelection(), ((Button)ProxyPreferencePage.getAuthEnabledEditor(this.page).getDescriptionControl(ProxyPreferencePage.getProxyGroup(this.page))).getSelection());
			this.page.setValid(this.page.isValid());
		}
	}
