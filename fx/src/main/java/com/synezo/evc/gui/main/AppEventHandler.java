package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.actions.about.AboutSystemInfoAction;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.preferences.OpenSettingsAction;

import java.awt.Desktop;

/**
 * Application menu handler class
 */
public class AppEventHandler
{
  private static AppEventHandler installed;

  /**
   * Installs the handler on the desktop's application menu (About, Preferences) and keeps it as
   * the installed one.
   */
  public static void install(AppEventHandler handler)
  {
    installed = handler;
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
      Desktop.getDesktop().setAboutHandler(e -> ThreadUtils.runOnFxThread(false,
          () -> handler.handleAboutAction(com.sun.glass.ui.Application.GetApplication(), System.currentTimeMillis())));
    }
  }

  /**
   * The handler last installed, or null before {@link #install(AppEventHandler)}.
   */
  public static AppEventHandler getInstalled()
  {
    return installed;
  }

  /**
   * Called for the application menu's About item, and runs the dialog action at once.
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
   * Enables the application menu's Preferences item (it opens the settings) or disables it.
   */
  public void handlePreferencesEnabled(boolean enable)
  {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_PREFERENCES)) {
      Desktop.getDesktop().setPreferencesHandler(!enable ? null : e -> ThreadUtils.runOnFxThread(false,
          () -> handlePreferencesAction(com.sun.glass.ui.Application.GetApplication(), System.currentTimeMillis())));
    }
  }
}
