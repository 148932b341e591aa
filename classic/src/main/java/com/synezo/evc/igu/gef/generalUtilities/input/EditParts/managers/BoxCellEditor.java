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

/**
 * Direct edit manager of an attribute form's text box. At runtime the typed keys and traversals
 * also go to the simulation tool.
 */
public class BoxCellEditor extends BaseDirectEditManager {

  private Object editPart;

  /**
   * Constructor
   * @param source Graphical editpart
   * @param editorType Class type of the celleditor
   * @param locator Cell locator
   */
  public BoxCellEditor(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
    editPart = source;
  }

  /**
   * Initialize the cell editor control
   */
  protected void initCellEditor() {
    Text text = (Text)getCellEditor().getControl();

    if (EditPartUtilities.isRuntimeActive()) {
      text.addKeyListener(new ToolKeyListener(this));
      text.addTraverseListener(new ActiveToolTraverseListener(this));
    }
    text.setFont(GefResources.VERDANA_8_PLAIN);
    text.selectAll();
  }

  /**
   * Create a cell editor of the given style
   */
  protected CellEditor createCellEditorOn(Composite composite) {
    try {
      CellEditor ret = (CellEditor)TextCellEditor.class.getConstructor(new Class[] {Composite.class,Integer.TYPE}).newInstance(new Object[] {composite,getStyle2()});
      // With no text, null is returned and the editor just created is not used.
      if(getText3()==null)
        return null;
      ((Text)ret.getControl()).setText(getText3());
      originalValue = getText3();
      StyleKeyHandler currentHandler = new StyleKeyHandler();
      ((Text)ret.getControl()).addKeyListener(new FilteredKeyAdapter(this,currentHandler));
      return ret;
    } catch(Exception e) {
      ErrorReporter.reportFatalError(e);
      GefResources.LOGGER.error(this,e);
    }
    return null;
  }

  /**
   * Gives the listeners access to the edited part.
   */
  static Object getEditPart(BoxCellEditor manager) {
    return manager.editPart;
  }
}
