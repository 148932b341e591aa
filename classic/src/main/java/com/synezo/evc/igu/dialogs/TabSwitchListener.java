package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Tab switch of the business object dialog: a cell still being edited in either table keeps its
 * value, so an attribute typed on the object tab is in place before the records tab shows.
 */
class TabSwitchListener extends SelectionAdapter {

	final BusinessObjectDialog owner;

	TabSwitchListener(BusinessObjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		applyEditorValue(BusinessObjectDialog.getAttributesViewer(owner));
		applyEditorValue(BusinessObjectDialog.getInstancesViewer(owner));
	}

	private void applyEditorValue(TableViewer viewer) {
		if (viewer != null && viewer.isCellEditorActive()) {
			viewer.applyEditorValue();
		}
	}
}
