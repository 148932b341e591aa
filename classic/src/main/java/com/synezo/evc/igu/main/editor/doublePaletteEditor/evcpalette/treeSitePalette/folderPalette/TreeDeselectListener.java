package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;

/**
 * Deselects everything in the outline viewer when the mouse is pressed
 * outside any tree item.
 */
class TreeDeselectListener implements MouseListener {
  
  /** The owner. */
  final RootFolderEditPart owner;
  
  TreeDeselectListener(RootFolderEditPart owner){
    this.owner = owner;
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
    // getItem takes tree-relative coordinates and returns null for empty space beside or below the
    // rows, so only those presses clear the outline selection.
    if (((Tree)owner.getWidget()).getItem(new Point(e.x,e.y)) == null) {
      owner.getOutlineViewer().deselectAll();
    }
  }

  public void mouseUp(MouseEvent e) {
    
  }

}
