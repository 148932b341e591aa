package com.synezo.evc.igu.main;

import org.eclipse.core.expressions.Expression;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.menus.IContributionRoot;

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
	 * Puts the main tool bar that the action contribution manager creates first into the window's cool bar, where the
	 * editors' contributors look for it: the 4.x workbench renders the cool bar's items as the window's trim, while a
	 * contribution to the main tool bar's location does not become a cool bar item
	 */
	@Override
	protected void fillCoolBar(ICoolBarManager coolBar) {
		Application.actionContributionManager.createToolBar(new IContributionRoot() {

			public void addContributionItem(IContributionItem item, Expression visibleWhen) {
				coolBar.add(item);
			}

			public void registerVisibilityForChild(IContributionItem item, Expression visibleWhen) {
			}
		});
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
