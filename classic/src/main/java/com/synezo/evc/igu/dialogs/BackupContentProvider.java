package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the recover dialog's table the dialog's backups; the dialog adds and removes the rows
 * itself when the day filter or the sort order changes.
 */
class BackupContentProvider implements IStructuredContentProvider {

	final RecoverProjectDialog owner;

	BackupContentProvider(RecoverProjectDialog owner) {
		this.owner = owner;
	}

	public Object[] getElements(Object inputElement) {
		return RecoverProjectDialog.getBackups(owner).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
