/*
 * Relays the cell editor's events to its BaseDirectEditManager. Applying commits the edit, and a
 * value change goes to handleValueChanged. Cancelling restores the original value, runs the edit
 * part's command and then tears the editor down.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;

class CellEditorAdapter implements ICellEditorListener {
  final BaseDirectEditManager owner;

  CellEditorAdapter(BaseDirectEditManager owner) {
    this.owner = owner;
  }

  public void applyEditorValue() {
    try {
      this.owner.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void cancelEditor() {
    if (!(this.owner.getCellEditor() instanceof ComboBoxCellEditor)) {
      this.owner.getCellEditor().setValue(owner.originalValue);
    }
    // This runs after the value reset, so the command the edit part returns is built from the
    // request's cell editor as it holds the restored value.
    if (this.owner.getEditPart().getCommand(this.owner.getDirectEditRequest()) != null) {
      this.owner.getEditPart().getCommand(this.owner.getDirectEditRequest()).execute();
    }

    this.owner.bringDown();
  }

  public void editorValueChanged(boolean oldValidState, boolean newValidState) {
    this.owner.handleValueChanged();
  }
}
