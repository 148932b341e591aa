package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.internal.SWTEventListener;

public interface TabFolderActionListener extends SWTEventListener {

  /**
   * Reacts to a close event.
   *
   * @param event an instance of {@link TabFolderEvent2}
   */
  void close(TabFolderEvent2 event);

  /**
   * Reacts to a minimize event.
   *
   * @param event an instance of {@link TabFolderEvent2}
   */
  void minimize(TabFolderEvent2 event);

  /**
   * Reacts to a maximize event.
   *
   * @param event an instance of {@link TabFolderEvent2}
   */
  void maximize(TabFolderEvent2 event);

  /**
   * Reacts to a restore event.
   *
   * @param event an instance of {@link TabFolderEvent2}
   */
  void restore(TabFolderEvent2 event);

  /**
   * Reacts to a show list event.
   *
   * @param event an instance of {@link TabFolderEvent2}
   */
  void showList(TabFolderEvent2 event);
}
