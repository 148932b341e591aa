/*
 * Sends released keys from a box cell editor to the active simulation tool, except Tab. Presses
 * are ignored, so each key reaches the tool once, on release.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ToolKeyListener implements KeyListener {
  final BoxCellEditor owner;

  ToolKeyListener(BoxCellEditor owner) {
    this.owner = owner;
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
    // The active tool of the user-interface editor must be a SimulationTool, or this cast throws.
    if (e.keyCode != SWT.TAB) {
      SimulationTool t = (SimulationTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
      t.handleKeyOnEditPart(e, BoxCellEditor.getEditPart(this.owner));
    } else {
      // A Tab release is not passed to the tool; its doit is set to false.
      e.doit = false;
    }
  }
}
