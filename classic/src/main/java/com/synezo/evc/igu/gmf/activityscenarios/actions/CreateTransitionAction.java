/*
 * Builds, through the createTool override of its ToolAction base, a GMF connection tool limited to
 * the scenario transition element type. Its enabled state is fixed to true.
 */
package com.synezo.evc.igu.gmf.activityscenarios.actions;

import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.main.editor.actions.ToolAction;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeConnectionTool;

public class CreateTransitionAction extends ToolAction implements UpdateAction {

	public CreateTransitionAction(EditDomain domain) {
		super(domain);

		ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

		// Same string as CreateTransitionRetargetAction.ID. A retarget action is matched to its
		// handler by id, so keep the two equal.
		setId("com.synezo.evc.igu.main.editor.actions.CreateTransitionRetargetAction");
		this.setToolTipText(operations.getString("createTransaction"));
	}

	protected Tool createTool() {
		// The list holds exactly one element type, so the tool only creates scenario transitions.
		List types = new ArrayList(1);
		types.add(ActivityScenariosElementTypes.ScenarioTransition_3001);
		return new UnspecifiedTypeConnectionTool(types);
	}
	
	/**
	 * Enabled regardless of selection or editor state; update only re-asserts this.
	 */
	public boolean isEnabled() {
		return true;
	}

	public void update() {
		setEnabled(true);
	}

}
