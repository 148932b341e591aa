/*
 * Installed by PasswordEditManager at runtime so that traversal keys in the masked field go to the
 * user-interface editor's active tool along with the edited part.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Forwards traversal events to the active simulation tool and cancels the traversal.
 */
class PasswordTraverseListener implements TraverseListener {
  final PasswordEditManager manager;
  
  PasswordTraverseListener(PasswordEditManager owner) {
    manager = owner;
  }
  
  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.events.TraverseEvent)
   */
  public void keyTraversed(TraverseEvent event) {
    ((SimulationTool)EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool()).handleKeyOnEditPart(event,PasswordEditManager.getEditPart2(manager));
    // Clearing doit stops SWT from moving focus, so the field stays active and the tool alone
    // decides what the key does.
    event.doit = false;
  }
  
}
