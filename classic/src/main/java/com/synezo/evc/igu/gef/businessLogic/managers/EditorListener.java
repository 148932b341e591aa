/*
 * Listens to the cell editor of an ExpressionValueDirectEditManager and forwards apply, cancel and
 * value-change events to that manager's static helpers and to its handleValueChanged.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;

class EditorListener implements ICellEditorListener {

  final ExpressionValueDirectEditManager owner;

  EditorListener(ExpressionValueDirectEditManager owner) {
    this.owner = owner;
  }

  public void applyEditorValue() {
    try {
      // A failure during commit is printed rather than propagated, so the editor event still
      // returns normally.
      ExpressionValueDirectEditManager.commitEditor(owner);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void cancelEditor() {
    // On cancel, a non-combo editor is first reset to the value recorded when the editor was set
    // up; any editor is then brought down.
    if (!(owner.getCellEditor() instanceof ComboBoxCellEditor)) {
      owner.getCellEditor().setValue(ExpressionValueDirectEditManager.getEditorValue(owner));
    }
    ExpressionValueDirectEditManager.bringDownEditor(owner);
  }

  public void editorValueChanged(boolean oldValidState, boolean newValidState) {
    owner.handleValueChanged();
  }

}
