/*
 * Moves accessibility focus to the folder's selected tab whenever it is notified, or to the folder
 * itself (CHILDID_SELF) when the selection index is -1 and no tab is selected.
 */
package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/*package*/ class AccessibleFocusListener implements Listener {

  final PTabFolder tabFolder;
  private final Accessible accessible;

  AccessibleFocusListener(final PTabFolder _tabFolder, Accessible _accessible) {
    tabFolder = _tabFolder;
    accessible = _accessible;
  }

  @Override
  public void handleEvent(final Event event) {
    if (tabFolder.getSelectionIndex() == -1)
      accessible.setFocus(ACC.CHILDID_SELF);
    else
      accessible.setFocus(tabFolder.getSelectionIndex());
  }
}
