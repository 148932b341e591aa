/*
 * Runs on the JavaFX thread once the library sync task is done. It compares the library list taken
 * before the sync with the manager's current list and, for each library that is gone, fires
 * remove_widget_library on the manager and on the library. It ends with one refresh_widget_library
 * event that carries the owner action as its new value.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.utils.logs.AppLoggers;

import java.util.Iterator;
import java.util.List;

class RefreshLibrariesRunnable implements Runnable
{
    final ManageWidgetLibrariesAction owner;
    private final WidgetLibrariesManager wManager;
    private final List<WidgetLibrary> oldLibraries;

    RefreshLibrariesRunnable(ManageWidgetLibrariesAction managerLibrariesUIDialog,
                             WidgetLibrariesManager wManager,
                             List<WidgetLibrary> oldLibraries)
    {
        this.owner = managerLibrariesUIDialog;
        this.wManager = wManager;
        this.oldLibraries = oldLibraries;
    }

    @Override
    public void run()
    {
        AppLoggers.prototyperLogger.info("Refreshing libraries");
        List<WidgetLibrary> nwLibraries = Application.instance.getLibraryManager().getLibraries(wManager);

        //iterate current and find old ones to remove
        for (Iterator<WidgetLibrary> iterator = oldLibraries.iterator(); iterator.hasNext(); )
        {
            WidgetLibrary widgetLibrary = iterator.next();
            // Membership uses the list's contains(), so equals() decides whether a library is
            // still present.
            if (!nwLibraries.contains(widgetLibrary))
            {
                AppLoggers.prototyperLogger.info("Removing library: " + widgetLibrary.getName());
                Application.instance.getLibraryManager().firePropertyChange("remove_widget_library", widgetLibrary, null);

                //also fire on the library itself
                widgetLibrary.firePropertyChange("remove_widget_library", widgetLibrary, null);
            }
        }

        // Fired every time, even when no library was removed.
        Application.instance.getLibraryManager().firePropertyChange("refresh_widget_library", null, owner);
    }
}
