/*
 * Opens a fixed blog page in the system browser when the event fires, then closes the owning
 * dialog.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BlogLinkListener implements Listener {
  final BaseDialog dialog;

  BlogLinkListener(BaseDialog windx) {
    dialog = windx;
  }

  public void handleEvent(Event e) {
    BrowserLauncher.openUrl("http://blog.vendor.example/wireframe-tool-prototyper-4-4/");
    dialog.close();
  }
}
