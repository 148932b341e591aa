package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.actions.about.AboutSystemInfoAction;
import com.synezo.preferences.OpenSettingsAction;

/**
 * Application menu handler class
 */
public class AppEventHandler extends com.sun.glass.ui.Application.ExternalEventHandler
{
  /**
   * Called by Glass for the application menu's About item, and runs the dialog action at once.
   */
  public void handleAboutAction(com.sun.glass.ui.Application app, long when)
  {
    AboutSystemInfoAction openDialogAction = new AboutSystemInfoAction();
    openDialogAction.executeNow();
  }
  
  public void handlePreferencesAction(com.sun.glass.ui.Application app, long when)
  {
    OpenSettingsAction openDialogAction = new OpenSettingsAction();
    openDialogAction.executeNow();
  }
  
  /**
   * Forwards the flag to the Glass application so the Preferences menu item's enabled state
   * follows it.
   */
  @Override
  public void handlePreferencesEnabled(boolean enable)
  {
    com.sun.glass.ui.Application.GetApplication().setPreferencesEnabled(enable);
  }
}
