/*
 * Provides a toolbar item for committing or reverting one teamwork unit of a scenario project's
 * requirements. createControl lets the superclass build the control, sets the icons, registers a
 * TeamworkStateChangeListener on the teamwork manager, and gives the item a commit action and a
 * revert action. refreshItem hides the whole toolbar while teamwork is off. Otherwise it enables
 * the item only when the unit is a teamwork unit. dispose unregisters the listener.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.actions.ToolbarActionItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.CommitUnitAction;
import com.synezo.teamwork.TeamworkRevertAction;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;

public class RequirementsTeamworkContributionItem extends ToolbarActionItem {
	private ScenarioProjectModel model;
	/**
	 * Kept so that dispose removes the same listener instance that createControl registered.
	 */
	private PropertyChangeListener teamworkListener;
	private ITeamworkUnit teamworkUnit;

	public RequirementsTeamworkContributionItem(IWorkbenchPage page, AbstractEVCGefEditor part, EVCProjectModel model, ITeamworkUnit teamworkUnit) {
		super(page, part, "");
		this.model = (ScenarioProjectModel) model;
		this.teamworkUnit=teamworkUnit;

	}

	@Override
	protected Control createControl(Composite parent) {
		// The superclass builds the control first; the images below are set on the inherited
		// toolItem.
		Control button = super.createControl(parent);

		toolItem.setImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("presources" + File.separator + "editors" + File.separator + "requirement_team.png")));
		toolItem.setDisabledImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("presources" + File.separator + "editors" + File.separator + "requirement_team_disabled.png")));

		model.getTeamworkManager().addPropertyChangeListener(teamworkListener = new TeamworkStateChangeListener(this));
		CommitUnitAction commit = new CommitUnitAction(model, teamworkUnit);
		TeamworkRevertAction revert = new TeamworkRevertAction(model,teamworkUnit);
		// The actions list holds the commit action first and the revert action second.
		List actionsInTeamworkContributionItem = new ArrayList<>();
		actionsInTeamworkContributionItem.add(commit);
		actionsInTeamworkContributionItem.add(revert);
		this.setActions(actionsInTeamworkContributionItem);
		return button;
	}

	@Override
	protected boolean calculateEnabled() {
		boolean result = false;
		// The result stays false until the model is set and the tool item exists.
		if ((model != null) && (toolItem != null)) {
			// The unit must be an AbstractModel, or the cast throws a ClassCastException.
			if (model.getTeamworkManager().isEnabled() && model.getTeamworkManager().isTeamworkUnit((AbstractModel) teamworkUnit)) {
				result = true;
			} else {
				result = false;
			}

		}

		return result;
	}

	@Override
	protected void refreshItem() {
		if ((getControl() != null) && (!getControl().isDisposed())) {			
			if (!model.getTeamworkManager().isEnabled()){				
				// With teamwork off, the entire parent toolbar is hidden rather than disabled, and
				// the enabled state is left unchanged.
				toolItem.getParent().setVisible(false);
				return;
			}
			toolItem.getParent().setVisible(true);
			boolean enabled = model.getTeamworkManager().isTeamworkUnit((AbstractModel) teamworkUnit);
			toolItem.setEnabled(enabled);

		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (model != null) {
			model.getTeamworkManager().removePropertyChangeListener(teamworkListener);
		}

	}

}
