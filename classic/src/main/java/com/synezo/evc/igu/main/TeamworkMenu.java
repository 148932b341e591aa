/*
 * A toolbar drop-down offering commit and revert entries for teamwork. It keeps a project model
 * and a teamwork unit, and exposes them through static accessors to the two selection listeners,
 * which are given the menu itself. Its enabled and disabled icons come from the palettes resource
 * folder.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.MenuToolItem;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

public class TeamworkMenu extends MenuToolItem {
	/**
	 * Loaded per instance, with the locale current when the menu is created.
	 */
	ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",
			SXDLocale.getCurrent());

	private ScenarioProjectModel model;
	private ITeamworkUnit teamworkUnit;

	public TeamworkMenu(ToolBar parent, ScenarioProjectModel model,
			ITeamworkUnit teamworkUnit) {
		super(parent);
		this.model = model;
		this.teamworkUnit = teamworkUnit;
		// The path is built with File.separator, so the separator follows the platform.
		this.setImage(ResourceManager.a(EVCPlugin
				.getImageDescriptor("presources" + File.separator + "palettes"
						+ File.separator + "requirement_team.png")));
		this.setDisabledImage(ResourceManager.a(EVCPlugin
				.getImageDescriptor("presources" + File.separator + "palettes"
						+ File.separator + "requirement_team_disabled.png")));

	}

	@Override
	protected void populateMenu(Menu optionsMenu) {

		// Commit is the first entry and revert the second; each entry gets its own listener class.
		MenuItem optionItem3 = new MenuItem(optionsMenu, SWT.NONE);
		optionItem3.setText(messages.getString("twCommit"));

		MenuItem optionItem4 = new MenuItem(optionsMenu, SWT.NONE);
		optionItem4.setText(messages.getString("twRevert"));

		// The listeners receive this menu and reach the model and unit only through the static
		// getters below.
		optionItem3.addSelectionListener(new TeamworkSelectionListener(this));
		optionItem4.addSelectionListener(new TeamworkSelectionListener2(this));

	}

	/**
	 * Static package-level access to the private model, used in place of an instance getter.
	 */
	static ScenarioProjectModel getModel(TeamworkMenu teamworkMenu) {
		return teamworkMenu.model;
	}

	static ITeamworkUnit getTeamworkUnit(TeamworkMenu teamworkMenu) {
		return teamworkMenu.teamworkUnit;
	}

}
