/*
 * Direct-edit manager that offers a combo of sort orders for an FSort model. The choices and the
 * initially selected value come from the constructor. createCellEditorOn builds the combo from
 * them, and initCellEditor selects the matching index. commitValue turns the chosen text into a
 * SortOrderType and executes a SortOrderCommand on the expression builder's command stack, so
 * commit does nothing itself.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.SortOrderCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboCellEditor;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;

import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SortOrderDirectEditManager extends DirectEditManagerBase {

  /**
   * Prefix for the name stored on the combo control's data in initCellEditor.
   */
  private static final String EDIT_MANAGER_NAME =
      "com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.FunctionDirectEditManager";
  private String[] choices;
  private String selectedValue;

  /**
   * Compares the combo's current value with the given string using equals.
   */
  protected boolean isDifferentValue(String value) {
    ComboCellEditor combo = getComboEditor();
    return !combo.getValue().equals(value);
  }

  /**
   * @param source GraphicalEditPart -- el editPart que llama al manager
   * @param editorType -- el tipo de editor
   * @param locator -- el locator
   * @param choices the choices for the combo
   * @param selectedValue the selected value from the combo
   */
  public SortOrderDirectEditManager(GraphicalEditPart source, Class editorType,
      CellEditorLocator locator, String[] choices, String selectedValue) {
    super(source, editorType, locator);
    this.choices = choices;
    this.selectedValue = selectedValue;
  }

  /**
   * inicia el editor
   */
  @Override
  protected void initCellEditor() {
    Control control = getComboEditor().getControl();
    control.setData("name", EDIT_MANAGER_NAME + ".combo");
    // The loop does not stop at a match, so with duplicate choices the last match is selected.
    // With no match, setValue is never called and the combo keeps whatever it starts with.
    int selectedPosition = -1;
    for (int i = 0; i < choices.length; i++) {
      if (choices[i].equals(selectedValue)) {
        selectedPosition = i;
        getComboEditor().setValue(selectedPosition);
      }
    }
  }

  /**
   * Overridden to construct a ComboCellEditor
   */
  @Override
  protected CellEditor createCellEditorOn(Composite composite) {
    try {
      int style;
      // A flags value of -1 means there are no flags, so only the editor style is used; otherwise
      // the flags are ORed into the style.
      if (getFlags() != -1) {
        style = getEditorStyle() | getFlags();
      } else {
        style = getEditorStyle();
      }
      composite.setFont(ThemeResources.openSansRegular7);
      CellEditor cellEditor = new ComboCellEditor(composite, choices, style);
      ((FontStyleComposite) cellEditor.getControl()).setDropDownWidth(80);
      ((FontStyleComposite) cellEditor.getControl()).setVisibleItemCount(12);
      return cellEditor;
    } catch (Exception e) {
      ErrorReporter.reportFatalError(e);
      GefUtilities.prototyperLogger.error(this, e);
      return null;
    }
  }



  @Override
  public void commitValue(String value) {
    eraseFeedback();
    ExpressionBuilderDialog.commandStack.execute(createSortCommand(value));
    // committing is cleared only after the command has executed.
    committing = false;
  }

  @Override
  public void commit() {
    // Do nothing. Commit is done by the command.
  }

  private Command createSortCommand(String value) {
    // Only text equal to SORT_DESC's string form gives descending order; any other value,
    // including unknown text, gives ascending.
    SortOrderType order = SortOrderType.SORT_ASC;
    if (value.equals((SortOrderType.SORT_DESC).toString())) {
      order = SortOrderType.SORT_DESC;
    }
    // The edit part's model must be an FSort, or this cast throws.
    return new SortOrderCommand((FSort) this.editPart.getModel(), order);
  }

  /**
   * Returns the combo cell editor.
   */
  public ComboCellEditor getComboEditor() {
    // Calls super.getCellEditor directly, because this class's getCellEditor delegates here and
    // would otherwise recurse.
    return (ComboCellEditor) super.getCellEditor();
  }

  /**
   * When value changes show feedback and relocate
   */
  @Override
  protected void handleValueChanged() {
    setDirty(true);
    showFeedback();
    relocateEditor();
  }

  /**
   * Returns the list of choices for the combo.
   */
  public List<String> getChoices() {
    // Arrays.asList returns a fixed-size view backed by the choices array, so set writes through
    // to it while add and remove throw.
    return Arrays.asList(choices);
  }

  @Override
  public CellEditor getCellEditor() {
    return getComboEditor();
  }

}
