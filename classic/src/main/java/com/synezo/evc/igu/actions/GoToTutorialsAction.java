/*
 * Menu action with a localized label that opens a fixed support web page in the external browser
 * when run. It takes no input and keeps no state besides its id.
 */
package com.synezo.evc.igu.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

import com.synezo.evc.Messages2;
import com.synezo.util.widgets.BrowserLauncher;

public class GoToTutorialsAction extends Action {

    public static String tutorialsId = "com.synezo.evc.igu.actions.GoToTutorials";

    public GoToTutorialsAction() {
        ResourceBundle.getBundle("locale.MainWindow",
                SXDLocale.getCurrent());
        setText(Messages2.getMessage("GoToTutorialsAction_2"));
        setId(tutorialsId);
    }

    @Override
    public void run() {
        BrowserLauncher.openWithBrowser("http://www.vendor.example/support?utm_source=prototyper&utm_medium=gotosupport&utm_campaign=gotosupport");
    }

}
