package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

/**
 * Sends a mouse exit event to the control whenever a key is pressed.
 */
class KeyNotifyListener implements KeyListener {
  
  /** The owner. */
  final FolderTip owner;
  private final Control control;

	/**
	 * Instantiates a new key notify listener.
	 *
	 * @param owner the owner
	 * @param control the control
	 */
	KeyNotifyListener(FolderTip owner, Control control){
    this.owner = owner;
    this.control = control;
  }

  public void keyReleased(KeyEvent event) {
  }

  public void keyPressed(KeyEvent event) {
    // With a null event SWT builds an empty Event, so MouseExit listeners see zero coordinates.
    control.notifyListeners(SWT.MouseExit, null);
  }
}
