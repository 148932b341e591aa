/*
 * Hands key releases in the masked field to the user-interface editor's active tool, together with
 * the edited part; PasswordEditManager installs it only at runtime.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Forwards released keys, except tab, to the active simulation tool.
 */
class PasswordKeyListener implements KeyListener {
  final PasswordEditManager manager;
  
  PasswordKeyListener(PasswordEditManager owner) {
    manager = owner;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
   */
  public void keyPressed(KeyEvent event) {
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
   */
  public void keyReleased(KeyEvent event) {
    // Tab is excluded because PasswordTraverseListener already forwards traversal keys, so
    // forwarding it here would reach the tool twice. The active tool must be a SimulationTool or
    // the cast throws.
    if (event.keyCode != SWT.TAB) {
      ((SimulationTool)EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyOnEditPart(event,PasswordEditManager.getEditPart2(manager));
    }
  }
}
