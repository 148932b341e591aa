package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

	/**
	 * Al seleccionar el bot¾n de activar todas las propiedades los checkcboxes que aparecen en el SSrbol
	 * de propiedades se cargan como activados.
	 */
	class ActivateSelectionListener implements SelectionListener
	{
		final CheckTreeDialog owner;

		ActivateSelectionListener(final CheckTreeDialog owner)
		{
			super();
			this.owner = owner;
		}
		
		public void widgetDefaultSelected(final SelectionEvent e) {
		}
	
		/**
		 * Checks every tree item at once. Default selection does nothing.
		 */
		public void widgetSelected(final SelectionEvent e) {
			CheckTreeDialog.setAllChecked(owner, true);
		}
	}
