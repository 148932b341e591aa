package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;

/**
 * Updates the viewer from its root edit part whenever a tree item
 * is expanded or collapsed.
 */
class TreeExpansionListener implements TreeListener {
  
  /** The owner. */
  final FolderPaletteViewer owner;
  
  /**
   * Instantiates a new tree expansion listener.
   *
   * @param owner the owner
   */
  TreeExpansionListener(FolderPaletteViewer owner){
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.TreeListener#treeExpanded(org.eclipse.swt.events.TreeEvent)
   */
  public void treeExpanded(TreeEvent event) {
    // Expanding or collapsing changes which rows are visible, so layout is redone from the root
    // edit part rather than from the item that changed.
    owner.updateLayout(owner.getRootEditPart(),true);
  }

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.TreeListener#treeCollapsed(org.eclipse.swt.events.TreeEvent)
   */
  public void treeCollapsed(TreeEvent event) {
    // Collapsing takes the same path as expanding.
    owner.updateLayout(owner.getRootEditPart(),true);
  }

}
