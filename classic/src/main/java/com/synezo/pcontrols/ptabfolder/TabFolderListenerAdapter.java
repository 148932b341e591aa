/*
 * Implements every action callback as a no-op, so a subclass overrides only the events it cares
 * about.
 */
package com.synezo.pcontrols.ptabfolder;

public class TabFolderListenerAdapter implements TabFolderActionListener {

  @Override
  public void close(TabFolderEvent2 event) {}
  @Override
  public void minimize(TabFolderEvent2 event) {}
  @Override
  public void maximize(TabFolderEvent2 event) {}
  @Override
  public void restore(TabFolderEvent2 event) {}
  @Override
  public void showList(TabFolderEvent2 event) {}
}
