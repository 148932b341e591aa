/*
 * When the ImageFilesPanel is disposed, empties its listener list first and then clears its items.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeCleanupListener
    implements DisposeListener
{
  final ImageFilesPanel owner;

  DisposeCleanupListener(ImageFilesPanel panel)
  {
    this.owner = panel;
  }

  public void widgetDisposed(DisposeEvent event)
  {
    ImageFilesPanel.getListeners(this.owner).clear();
    this.owner.clearItems();
  }
}
