/*
 * Direct-edit manager that shows an expression value in a combo cell editor. createCellEditorOn
 * builds the combo with an empty value, and initCellEditor then loads the constant's text. Both
 * record originalValue, so a cancel through EditorListener can restore it. EditorListener is
 * hooked as the editor listener and calls back through the package-level static helpers to commit,
 * read originalValue or bring the editor down.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboCellEditorBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Manager del edtor que se encarga de mostrar las expresiones en una celda. El editor consta de un
 * combo.
 *
 */
public class ExpressionValueDirectEditManager extends DirectEditManagerBase {

  private AbstractValue value;

  public ExpressionValueDirectEditManager(GraphicalEditPart source, Class editorType,
      CellEditorLocator locator) {
    super(source, editorType, locator);
    editorStyle = 16777216;
    // The edit part's model must be an AbstractValue, or this cast throws.
    this.value = (AbstractValue) (source.getModel());
  }

  @Override
  protected void initCellEditor() {
    ComboCellEditorBase editor = (ComboCellEditorBase) getCellEditor();
    String value = "";
    // Only an ExpressionConstant supplies text; any other value leaves the combo empty.
    if (this.value instanceof ExpressionConstant) {
      value = ((ExpressionConstant) this.value).getValue();
    }
    editor.setValue(value);
    originalValue = value;
  }

  /**
   * Cambia el estado "dirty" del editor, saca feedback y relocaliza el editor.
   * 
   * @see DirectEditManager#handleValueChanged()
   */
  @Override
  protected void handleValueChanged() {
    setDirty(true);
    showFeedback();
    relocateEditor();
  }

  @Override
  public int getEditorStyle() {
    return 16777216;
  }


  @Override
  protected CellEditor createCellEditorOn(Composite composite) {
    ComboCellEditorBase comboBox = new ComboCellEditorBase(composite, this.getEditorStyle());
    String value = "";
    // When getText3 returns null the manager's text is cleared too; either way the combo starts
    // empty.
    if (getText3() == null) { // No tiene expresión
      value = "";
      setText("");
    }
    comboBox.setValue(value);
    originalValue = value;
    return comboBox;
  }

  @Override
  protected void hookCellEditorListener() {
    cellEditorListener = new EditorListener(this);
    getCellEditor().addListener(cellEditorListener);
  }


  /**
   * Requires the locator to be a FigureCellEditorLocator, since the cast throws ClassCastException
   * otherwise.
   */
  public void setScale(double scale) {
    ((FigureCellEditorLocator) getLocator()).setScale(scale);
  }

  /**
   * These static helpers let EditorListener reach commit, originalValue and bringDown from the
   * same package.
   */
  static void commitEditor(ExpressionValueDirectEditManager editManager) {
    editManager.commit();
  }

  static Object getEditorValue(ExpressionValueDirectEditManager editManager) {
    return editManager.originalValue;
  }

  static void bringDownEditor(ExpressionValueDirectEditManager editManager) {
    editManager.bringDown();
  }
}
