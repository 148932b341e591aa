/*
 * Opens the store page URL through BrowserLauncher as soon as the mouse button goes down. Release
 * and double-click do nothing, and the dialog passed in is not kept.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class AppStoreLinkListener
    implements MouseListener
{
  AppStoreLinkListener(AppDownloadDialog dialog)
  {}

  public void mouseUp(MouseEvent e)
  {}

  public void mouseDown(MouseEvent e)
  {
    String url = "https://itunes.apple.com/app/idAPP_ID_PLACEHOLDER";
    BrowserLauncher.openWithBrowser(url);
  }

  public void mouseDoubleClick(MouseEvent e)
  {}
}
