/*
 * Fills menu and toolbar contributions according to the location URI this factory is registered
 * for, and splits the menu between Mac and other platforms.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Factory used to build the contribution items of the Mac application menu, the main menu and the main toolbar
 */
public class ApplicationContributionFactory extends ExtensionContributionFactory {

    public void createContributionItems(final IServiceLocator serviceLocator, final IContributionRoot additions) {
        final String contributionItemLocation = getLocation();
        // On Mac only the workbench menu location gets the application menu, and elsewhere only
        // the main menu location is filled. The toolbar is filled on every platform, and any other
        // location adds nothing.
        if (contributionItemLocation.equals("menu:org.eclipse.ui.workbench.menu") && GefUtilities.macPlatform) {
        	Application.menuContributions.fillApplicationMenu(additions);
        } else if (contributionItemLocation.equals("menu:org.eclipse.ui.main.menu") && ! GefUtilities.macPlatform) {
            Application.menuContributions.fillMainMenu(additions);
        } else if (contributionItemLocation.equals("toolbar:org.eclipse.ui.main.toolbar")) {
        	Application.menuContributions.fillMainToolbar(additions);
        }
    }
}
