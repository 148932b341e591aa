/*
 * Receives URIs the desktop asks the application to open, logs each one and publishes its string
 * form through the inherited observable text property.
 */
package com.synezo.evc.gui.main;

import java.awt.desktop.OpenURIEvent;
import java.awt.desktop.OpenURIHandler;

public class DesktopURIHandler extends ObservableTextHolder implements OpenURIHandler
{
  public DesktopURIHandler()
  {
    super();
  }
  
  @Override
  public void openURI(OpenURIEvent e)
  {
    System.out.println("DesktopURLHandler");
    System.out.println("DesktopURLHandler input: " + e.getURI().toString());
    
    text.set(e.getURI().toString());
  }
}
