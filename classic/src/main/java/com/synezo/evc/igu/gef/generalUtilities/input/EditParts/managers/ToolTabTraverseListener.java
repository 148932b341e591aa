/*
 * Sends every traversal key in a category direct-edit control to the active simulation tool,
 * together with the owner's edit part. SWT's own focus traversal is then cancelled.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ToolTabTraverseListener implements TraverseListener {
  final CategoryDirectEditManager owner;

  ToolTabTraverseListener(CategoryDirectEditManager owner) {
    this.owner = owner;
  }

  public void keyTraversed(TraverseEvent e) {
    SimulationTool t = (SimulationTool) EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
    t.handleKeyOnEditPart(e, this.owner.editPart);
    // With doit false SWT performs no traversal, so the tool alone decides what the key does.
    e.doit = false;
  }
}
