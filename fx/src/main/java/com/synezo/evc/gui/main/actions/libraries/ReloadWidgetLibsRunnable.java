/*
 * Asks the library manager to reload its libraries on the JavaFX thread;
 * ManageWidgetLibrariesAction queues one of these for each library it adds.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;

class ReloadWidgetLibsRunnable implements Runnable
{
	final ManageWidgetLibrariesAction owner;

    ReloadWidgetLibsRunnable(ManageWidgetLibrariesAction managerLibrariesUIDialog)
    {
        this.owner = managerLibrariesUIDialog;
    }

    @Override
    public void run()
    {
    	Application.instance.getLibraryManager().reloadLibraries();
    }
}
