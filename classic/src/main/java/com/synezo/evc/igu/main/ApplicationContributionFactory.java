package com.synezo.evc.igu.main;

import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

/**
 * Fills menus and the toolbar according to the location this contribution is registered for.
 */
public class ApplicationContributionFactory extends ExtensionContributionFactory {

	/**	Generador de ContributionItems en funci de qu clase de men se trata */
	public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot myipcaa) {
		// Only these three locations add items; any other location gets nothing. The workbench
		// menu and the main menu are exclusive, the workbench menu on Mac only.
		String menuParts = getLocation();
		
		// Si se trata del menú del workbench
		if(menuParts.equals("menu:org.eclipse.ui.workbench.menu") && GefUtilities.macPlatform)
			Application.actionContributionManager.addMainMenus(myipcaa);
			
		// Si se trata del men aplicacin
		else if(menuParts.equals("menu:org.eclipse.ui.main.menu") && !GefUtilities.macPlatform)
			Application.actionContributionManager.addMenusFallback(myipcaa);
		
		// Si se trata de la toolbar
		else if(menuParts.equals("toolbar:org.eclipse.ui.main.toolbar"))
			Application.actionContributionManager.createToolBar(myipcaa);
		
	}
}
