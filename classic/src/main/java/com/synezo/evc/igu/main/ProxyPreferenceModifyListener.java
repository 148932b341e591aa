package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Listener que valida el contenido de los campos de las preferencias del proxy cuando se cambia el popuesto */
	class ProxyPreferenceModifyListener implements ModifyListener {

		final ProxyPreferencePage page;
		
		ProxyPreferenceModifyListener(ProxyPreferencePage page){
			this.page = page;
		}
		
		public void modifyText(ModifyEvent e) {
			// Any text change re-evaluates the page, so the valid flag follows each edit.
			this.page.setValid(this.page.isValid());		
		}
	}
