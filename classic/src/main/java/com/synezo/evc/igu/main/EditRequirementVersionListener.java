/*
 * Runs the version-editing action for a requirement and one of its versions when a widget is
 * selected. One constructor fixes both the requirement and the version up front. The other binds
 * to a requirements view and resolves them from that view's tree selection at click time. A
 * selected requirement brings its current version, and a selected version brings its parent
 * requirement. When bound to a view, a click with neither kind selected does nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EditRequirementVersionListener implements SelectionListener 
{
	final RequirementsTreePanel owner;
	private final RequirementModel requirement;
	private final RequirementVersionModel version;

	EditRequirementVersionListener(
			RequirementsTreePanel owner,
			RequirementModel requirement,
			RequirementVersionModel version)
	{
		this.owner = owner;
		this.requirement = requirement;
		this.version = version;
		this.composite = null;
	}

	/**
	 * The requirements view whose selected requirement or version is edited; null when both are
	 * fixed.
	 */
	private final RequirementsComposite composite;

	EditRequirementVersionListener(RequirementsComposite composite)
	{
		this.owner = null;
		this.requirement = null;
		this.version = null;
		this.composite = composite;
	}

	public void widgetSelected(SelectionEvent e) 
	{
		// Start from the fixed pair; these locals are replaced only when the listener is bound to
		// a view.
		RequirementModel requirement = this.requirement;
		RequirementVersionModel version = this.version;
		if (composite != null) {
			Object selected = ((IStructuredSelection) RequirementsComposite.getTreeViewer(composite).getSelection()).getFirstElement();
			if (selected instanceof RequirementModel) {
				requirement = (RequirementModel) selected;
				version = requirement.getCurrent();
			} else if (selected instanceof RequirementVersionModel) {
				version = (RequirementVersionModel) selected;
				requirement = version.getRequirement();
			} else {
				// An empty selection gives a null first element, which fails both instanceof
				// checks, so no action runs.
				return;
			}
		}
		((Action) new EditVersionOperationAction(requirement, version)).run();
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

}
