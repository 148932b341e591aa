/*
 * Direct-edit manager that switches a mutable expression value between the entries of options
 * through a combo cell editor. The constructor captures the part's MutableExpressionValue, and
 * initCellEditor selects the entry whose index is its mutable type. commitText maps the chosen
 * text back to an index and executes a SwitchMutableValueCommand on ExpressionBuilderDialog's
 * shared command stack.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.MutableExpressionEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.SwitchMutableValueCommand;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.senderror.client.ErrorReporter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class MutableComboEditManager extends BaseDirectEditManager {
  private static final String className = "com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.jb"; //$NON-NLS-1$
  private MutableExpressionValue mutableValue;
  /**
   * The combo items; an item's index is the mutable type it stands for, so their order matters to
   * initCellEditor and createSelectCommand.
   */
  String[] options;
  
  protected boolean isValueChanged(String newValue) {
    return !getComboEditor().getValue().equals(newValue);
  }

  {
  	options = new String[]{"all values","selected"}; //$NON-NLS-1$ //$NON-NLS-2$
  }

  public MutableComboEditManager(
    GraphicalEditPart part,
    Class editorType,
    CellEditorLocator locator) {
    super(part, editorType, locator);
    // The part must be a MutableExpressionEditPart whose model is a MutableExpressionValue, or
    // these casts throw.
    mutableValue =
      (MutableExpressionValue) ((MutableExpressionEditPart) getEditPart()).getModel();
  }

  protected void initCellEditor() {
    int i = mutableValue.getMutableValue().getMutableType();

    getComboEditor().getControl().setData("name",
      "com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.MutableDirectEditManager.combo"); //$NON-NLS-1$ //$NON-NLS-2$

    // A negative type, or one above options.length, falls back to index 0.
    if (i >= 0 && i <= options.length)
      getComboEditor().setValue(i);
    else
      getComboEditor().setValue(0);
  }

  protected CellEditor createCellEditorOn(Composite composite) {
    try {
      int extendedStyle;

      // -1 means there is no extended style; otherwise its bits are OR'd into the base style.
      if (getExtendedStyle() != -1)
        extendedStyle = getStyle2() | getExtendedStyle();
      else
        extendedStyle = getStyle2();

      return new ItemComboCellEditor(composite,options,extendedStyle);
    }
    catch(Exception e) {
      ErrorReporter.reportFatalError(e);
      GefResources.LOGGER.error(this,e);
    }
    return null;
  }

  public void setActive(Boolean active) {
    super.setActive(active);
  }

  public String[] toStringArray(List<String> list) {
    String[] ret = new String[list.size()];
    int i = 0;
    Iterator iter = list.iterator();
    while(iter.hasNext()) {
      ret[i] = (String)iter.next();
      i++;
    }
    return ret;
  }

  protected void commitText(String newValue) {

    eraseFeedback();

    ExpressionBuilderDialog.commandStack.execute(createSelectCommand(newValue));
    committing = false;
  }

  // Intentionally empty: the selection is applied through commitText
  protected void commit() {

  }

  private Command createSelectCommand(String value) {
    int mutableType = 0;
    // Linear search by equals; text matching no option leaves type 0, so "selected" gives 1 and
    // unknown text gives 0.
    for (int i = 0; i < options.length; i++){
    	if (options[i].equals(value)){
			mutableType = i;
			break;
    	}
    }
    return new SwitchMutableValueCommand(mutableValue,mutableType);
  }

  public ItemComboCellEditor getComboEditor() {
    // Calls the superclass getter, so the getCellEditor override below does not recurse.
    return (ItemComboCellEditor) super.getCellEditor();
  }

  protected void handleValueChanged() {
    setDirty(true);
    showFeedback();
    relocate2();
  }

  public CellEditor getCellEditor() {
    return getComboEditor();
  }
}
