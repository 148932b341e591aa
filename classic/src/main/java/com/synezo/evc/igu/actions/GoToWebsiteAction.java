/*
 * Menu action whose label comes from the MainWindow bundle for the current locale and which, when
 * run, opens a fixed web page in the system browser through BrowserLauncher.
 */
package com.synezo.evc.igu.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

import com.synezo.util.widgets.BrowserLauncher;

/**
 * This action opens the product web page in the browser.
 */
public class GoToWebsiteAction extends Action {
    public static String ID = "com.synezo.evc.igu.actions.GoToSynezo";

    public GoToWebsiteAction() {
        super();
        ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        this.setText(bundle.getString("gotojustinmind"));//$NON-NLS-1$
        this.setId(GoToWebsiteAction.ID);
    }

    public void run() {
        // The address, including its query parameters, is a fixed string.
        BrowserLauncher.openWithBrowser("https://www.prototyper.example?utm_source=prototyper_pro&utm_medium=visitwebsite&utm_campaign=visitwebsite");
    }
}
