package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.internal.SWTEventListener;

public interface TabItemListener extends SWTEventListener {

  /**
   * Reacts to an item changed event.
   *
   * @param event an instance of {@link TabFolderEvent2}
   */
  void itemChanged(final TabFolderEvent2 event);
}
