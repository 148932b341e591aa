package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

	/**
	 * Manejador del bot¾n que borra los datos de los controles, despuķs de que estos
	 * hayan sidos cargados con datos.
	 */
	class ClearSelectionListener extends SelectionAdapter
	{

		final CheckTreeDialog owner;

		private final Text textField;

		ClearSelectionListener(final CheckTreeDialog owner, final Text textField)
		{
            super();
            this.owner = owner;
			this.textField = textField;
		}

		/**
		 * Resets the text field and the owner's stored path to empty. The tree is emptied and
		 * disabled, so it holds no stale items.
		 */
		public void widgetSelected(final SelectionEvent e) {
			textField.setText("");
			CheckTreeDialog.setInputFilePath(owner, "");
			CheckTreeDialog.getTree(owner).removeAll();
			CheckTreeDialog.getTree(owner).setEnabled(false);
		}
	}
