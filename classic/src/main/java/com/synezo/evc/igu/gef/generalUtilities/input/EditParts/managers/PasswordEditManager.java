/*
 * Direct-edit manager for a masked text field. It builds a TextCellEditor seeded with getText3()
 * and shows '*' for each character. At runtime it hands keystrokes and traversals to
 * PasswordKeyListener and PasswordTraverseListener, which reach the edited part through
 * getEditPart2.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PasswordEditManager extends BaseDirectEditManager {

  private Object editPart2;
  
  /**
   * Constructor
   * @param source Graphical editpart
   * @param editorType Class type of the celleditor
   * @param locator Cell locator
   */
  public PasswordEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
    editPart2 = source;
  }

  /**
   * Initialize the cell editor control
   */
  protected void initCellEditor() {
    Text text = (Text)getCellEditor().getControl();
    
    // Listeners are added only at runtime; otherwise the field edits without forwarding keys to
    // the tool.
    if (EditPartUtilities.isRuntimeActive()) {
      text.addKeyListener(new PasswordKeyListener(this));
      text.addTraverseListener(new PasswordTraverseListener(this));
    }
    // Masks every typed character as '*'.
    text.setEchoChar('*');
    
    text.setFont(GefResources.VERDANA_8_PLAIN);
    text.selectAll();
  }

  /**
   * Create a cell editor of the given style
   */
  protected CellEditor createCellEditorOn(Composite composite) {
    try {
      // Reflection picks TextCellEditor's (Composite, int) constructor; any failure it raises
      // lands in the catch below.
      CellEditor ret = (CellEditor)TextCellEditor.class.getConstructor(new Class[] {Composite.class,Integer.TYPE}).newInstance(new Object[] {composite,getStyle2()});
      // Without source text no editor is returned, even though one was just built.
      if(getText3()==null)
        return null;
      ((Text)ret.getControl()).setText(getText3());
      originalValue = getText3();
      StyleKeyHandler currentHandler = new StyleKeyHandler();
      ((Text)ret.getControl()).addKeyListener(new FilteredKeyAdapter(this,currentHandler));
      return ret;
    } catch(Exception e) {
      // Any exception is reported and logged, and null is returned.
      ErrorReporter.reportFatalError(e);
      GefResources.LOGGER.error(this,e);
    }
    return null;
  }

  /**
   * Gives the listeners access to the edited part.
   */
  static Object getEditPart2(PasswordEditManager manager) {
    return manager.editPart2;
  }
}
