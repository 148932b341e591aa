package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Stores the expanded state of a tree item in its owner edit part
 * when the item is disposed.
 */
class ExpandedStateListener implements DisposeListener {
  /** The owner. */
  final FolderPaletteEditPart owner;
  
  /** The item. */
  private final TreeItem item;

  /**
   * Instantiates a new expanded state listener.
   *
   * @param owner the owner
   * @param item the item
   */
  ExpandedStateListener(FolderPaletteEditPart owner,TreeItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    // The dispose event arrives while the item can still be read, so its expanded flag is saved
    // here and setWidget restores it on the next item.
    FolderPaletteEditPart.setExpanded(owner, item.getExpanded());
  }
}
