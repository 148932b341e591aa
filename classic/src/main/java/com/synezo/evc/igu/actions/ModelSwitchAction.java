/*
 * Menu action, labelled with a model's id, that moves the editor forward by a fixed number of
 * steps.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.action.Action;

class ModelSwitchAction extends Action {
	int modelIndex;
	final ForwardAction owner;

	public ModelSwitchAction(ForwardAction owner, final AbstractModel m, int i) {
		super();
		this.owner = owner;
		setText(m.getId());
		modelIndex = i;
	}

	public void run() {
		// Steps modelIndex times; an index of 0 or less does nothing.
		for (int i = 0; i < modelIndex; i++) {
			EditorManager.navigateForward();
		}
	}
}
