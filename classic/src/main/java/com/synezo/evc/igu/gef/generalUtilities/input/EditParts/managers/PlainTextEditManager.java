package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Direct edit manager for multi-line plain text.
 */
public class PlainTextEditManager extends BaseDirectEditManager {

  /**
   * Kept so the key and traverse listeners can pass the edited part on.
   */
  private Object editPart4;
  
  /**
   * Constructor
   * @param source Graphical editpart
   * @param editorType Class type of the celleditor
   * @param locator Cell locator
   */
  public PlainTextEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
    editPart4 = source;
  }

  /**
   * Initialize the cell editor
   */
  protected void initCellEditor() {
    Text text = (Text)getCellEditor().getControl();
    
    // Keys and traversals are forwarded only while the runtime is active.
    if (EditPartUtilities.isRuntimeActive()) {
      text.addKeyListener(new ToolKeyListener2(this));
      text.addTraverseListener(new KeyTraverseListener(this));
    }
    text.selectAll();
  }

  /**
   * Create a cell editor of the given style
   */
  protected CellEditor createCellEditorOn(Composite composite) {
    // Always multi-line, wrapping and vertically scrolling on top of style; the control must be a
    // Text for the cast below.
    ComboBoxCellEditor2 thisUpcastedEditor = new ComboBoxCellEditor2(composite,SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | style);
    ((Text)thisUpcastedEditor.getControl()).setText(getText3());
    originalValue = getText3();
    return thisUpcastedEditor;
  }

  /**
   * Gives the listeners access to the edited part.
   */
  static Object getEditPart4(PlainTextEditManager manager) {
    return manager.editPart4;
  }

}
