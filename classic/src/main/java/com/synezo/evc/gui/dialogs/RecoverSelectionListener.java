/*
 * On every selection change, counts the checked rows in the dialog's backup table and sets the
 * delete tool item and the OK button from that count.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Enables the delete and recover buttons depending on the checked backups
 */
class RecoverSelectionListener implements ISelectionChangedListener {
	final RecoverProjectDialog dialog;

	RecoverSelectionListener(RecoverProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent e) {
		int count = 0;
		// The table is fetched through the accessor on each use, and the loop visits every row.
		for (int i = 0; i < RecoverProjectDialog.getBackupTable(this.dialog).getItemCount(); i++) {
			if (RecoverProjectDialog.getBackupTable(this.dialog).getCheckColumn().isChecked(RecoverProjectDialog.getBackupTable(this.dialog).getItem(i))) {
				count++;
			}
		}
		// With 0 checked both are off, with 1 both are on, and with 3 delete is on but recover is
		// off, which matches recoverSelected's exactly-one rule.
		if (count > 0) {
			RecoverProjectDialog.getDeleteItem(this.dialog).setEnabled(true);
			if (count == 1) {
				this.dialog.getButton(IDialogConstants.OK_ID).setEnabled(true);
				return;
			}
			this.dialog.getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}
		RecoverProjectDialog.getDeleteItem(this.dialog).setEnabled(false);
		this.dialog.getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
}
