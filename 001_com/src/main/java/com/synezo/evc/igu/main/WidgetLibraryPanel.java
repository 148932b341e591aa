package com.synezo.evc.igu.main;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Action bar advisor of the main window. The menus and the main toolbar are filled by the
 * application's action contribution manager through ApplicationContributionFactory; this advisor
 * publishes itself through Application so that editors and the manager reach the window's cool bar.
 */
public class WidgetLibraryPanel extends ActionBarAdvisor {

	public WidgetLibraryPanel(IActionBarConfigurer configurer) {
		super(configurer);
		Application.actionBarAdvisor = this;
	}

	/**
	 * @return Configurer of the window's menu, cool bar and status line
	 */
	@Override
	public IActionBarConfigurer getActionBarConfigurer() {
		return super.getActionBarConfigurer();
	}

	/**
	 * @return Configurer of the window's menu, cool bar and status line
	 */
	public IActionBarConfigurer getConfigurer() {
		return getActionBarConfigurer();
	}
}
