/*
 * Mouse listener that opens a fixed signup page through BrowserLauncher on mouse down; double
 * clicks and mouse up are ignored.
 */
package com.synezo.evc.igu.main;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class SignupLinkMouseListener
  implements MouseListener {
  final UsernotePreferencePage page;

  SignupLinkMouseListener(UsernotePreferencePage page) {
    this.page = page;
  }

  public void mouseDoubleClick(MouseEvent event)
  {
  }

  public void mouseDown(MouseEvent event)
  {
    BrowserLauncher.openUrl("http://www.vendor.example/usernote/signup.action");
  }

  public void mouseUp(MouseEvent event)
  {
  }
}
