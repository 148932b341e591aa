package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Cancels every key press and key release it receives.
 */
class KeyBlockListener implements KeyListener {
  /** The owner. */
  final FolderPaletteViewer owner;
  
  /**
   * Instantiates a new key block listener.
   *
   * @param owner the owner
   */
  KeyBlockListener(FolderPaletteViewer owner){
    this.owner = owner;
  }

  public void keyReleased(KeyEvent event) {
    event.doit = false;
  }

  /**
   * Clearing doit on both press and release stops the tree's own keyboard handling for every key.
   */
  public void keyPressed(KeyEvent event) {
    event.doit = false;
  }
}
