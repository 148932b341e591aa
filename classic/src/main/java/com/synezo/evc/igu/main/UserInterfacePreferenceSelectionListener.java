package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener de seleccion que actualiza el espaciado de la rejilla de UserInterfacePreferencePage. */
	class UserInterfacePreferenceSelectionListener implements SelectionListener {
		
		final UserInterfacePreferencePage page;
		UserInterfacePreferenceSelectionListener(UserInterfacePreferencePage page){
			this.page= page;
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			// Grid spacing is recomputed on every selection; default selection is ignored.
			UserInterfacePreferencePage.updateGridSpacing(this.page);
		}
	}
