package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.model.actions.Tab;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.swt.widgets.Text;

/**
 * Direct edit manager that fills a text control with the tab model's user id.
 */
public class UserIdEditManager extends BaseDirectEditManager {

  /**
   * Constructor
   * @param source Graphical editpart
   * @param editorType Class type of the celleditor
   * @param locator Cell locator
   */
  public UserIdEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
  }
  
  /**
   * Initialize cell editor control
   */
  protected void initCellEditor() {
    Text text = (Text)getCellEditor().getControl();
    // The edit part's model must be a Tab, or this cast throws.
    Tab model = (Tab)getEditPart().getModel();
    
    String contentText = "";
    // With shared text the control starts empty; otherwise it shows the model's user id.
    if (getSharedText() == null) {
      contentText = model.getUserId();
    }
    text.setText(contentText);
  }
  
}
