/*
 * Passes the model item linked to the first selected tree row to the host. A requirement row is
 * resolved through its current version, and any other row is taken to be a version itself.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class ShowElementSelectionListener implements SelectionListener {
	final RequirementsComposite host;
	
	ShowElementSelectionListener (RequirementsComposite host) {
		this.host=host;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// Only the first selected row is used. With an empty selection, indexing element 0 throws
		// an ArrayIndexOutOfBoundsException before the host is reached.
		TreeItem[] selection = RequirementsComposite.getTreeViewer(host).getTree().getSelection();
		RequirementVersionModel model;
		if (selection[0].getData() instanceof RequirementModel)
			model=((RequirementModel)(selection[0].getData())).getCurrent();
		else
			model=(RequirementVersionModel)(selection[0].getData());
		host.setSelectedModel(model.getElement().getItem());		
	}

}
