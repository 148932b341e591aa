/*
 * While the runtime is active, hands keyboard traversal in a box cell editor to the simulation
 * tool. At any other time the event is left untouched.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ActiveToolTraverseListener implements TraverseListener {
  final BoxCellEditor owner;

  ActiveToolTraverseListener(BoxCellEditor owner) {
    this.owner = owner;
  }

  public void keyTraversed(TraverseEvent e) {
    if (EditPartUtilities.isRuntimeActive()) {
      // While the runtime is active, the user-interface editor's active tool must be a
      // SimulationTool, or this cast throws.
      SimulationTool t = (SimulationTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
      t.handleKeyOnEditPart(e, BoxCellEditor.getEditPart(this.owner));
      // Setting doit to true lets SWT still perform the traversal after the tool has seen the key.
      e.doit = true;
    }
  }
}
