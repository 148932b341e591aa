/*
 * Direct-edit manager that lets the user pick, in a combo, which property of a mutable value's
 * holder the expression refers to. createCellEditorOn builds the choice labels from the holder,
 * stores them in choices and creates the combo. initCellEditor then uses choices to select the
 * label of the current property type. A chosen label reaches commitValue, which maps it back to a
 * property type and executes a MutablePropertyCommand on the expression builder's command stack,
 * so commit itself does nothing.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.MutableValueEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.MutablePropertyCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboCellEditor;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.senderror.client.ErrorReporter;

import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MutablePropertyDirectEditManager extends DirectEditManagerBase {

  /**
   * Prefix for the name stored on the combo control's data in initCellEditor.
   */
  private static final String EDIT_MANAGER_NAME =
      "com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.MutableDirectEditManager";
  /**
   * Field initializers run after the super constructor, so this relies on the edit part being
   * available by then; its model must be a MutableExpressionValue.
   */
  private MutableExpressionValue expressionValue =
      (MutableExpressionValue) ((MutableValueEditPart) this.getEditPart()).getModel();
  /**
   * Set by createCellEditorOn and read by initCellEditor; it stays null until the editor has been
   * created.
   */
  String[] choices;

  /**
   * Compares the combo's current value with the given string using equals.
   */
  protected boolean isDifferentValue(String value) {
    ComboCellEditor combo = getFeedbackFigure();
    return !combo.getValue().equals(value);
  }

  /**
   * @param source GraphicalEditPart -- el editPart que llama al manager
   * @param editorType -- el tipo de editor
   * @param locator -- el locator
   */
  public MutablePropertyDirectEditManager(MutableValueEditPart source, Class editorType,
      CellEditorLocator locator) {
    super(source, editorType, locator);
  }

  /**
   * The values for the combo.
   * 
   * @return All the possible choices
   */
  private String[] getMutableChoices() {
    // The property holder must implement PropertyHolder.
    PropertyHolder holder = (PropertyHolder) expressionValue.getMutableValue().getHolder();
    int numberOfProperties = holder.getProperties().size();
    // The array starts at the holder's mutable count. The checks below fill slots in this fixed order,
    // which is the order the combo shows. The result is trimmed to the matched types.
    String[] choices = new String[numberOfProperties];
    // i counts the filled slots and is always the index of the next free one.
    int i = 0;
    // If the holder has VALUE, WIDTH and VISIBLE among five properties, the array has five slots,
    // i ends at 3, and the result holds those three labels in this order.
    if (holder.hasProperty(MutablePropertyType.SELECTED_VALUE)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart())
          .getLabelFor(MutablePropertyType.SELECTED_VALUE);
      i++;
    }

    if (holder.hasProperty(MutablePropertyType.VALUE)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.VALUE);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.POSITION_X)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.POSITION_X);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.POSITION_ABSOLUTE_X)) {
      choices[i] =
          ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.POSITION_ABSOLUTE_X);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.POSITION_Y)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.POSITION_Y);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.POSITION_ABSOLUTE_Y)) {
      choices[i] =
          ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.POSITION_ABSOLUTE_Y);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.WIDTH)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.WIDTH);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.HEIGHT)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.HEIGHT);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.ANGLE)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.ANGLE);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.VISIBLE)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.VISIBLE);
      i++;
    }
    if (holder.hasProperty(MutablePropertyType.AREA)) {
      choices[i] = ((MutableValueEditPart) this.getEditPart()).getLabelFor(MutablePropertyType.AREA);
      i++;
    }
    // Trims the unused trailing null slots so the combo shows no empty entries.
    return Arrays.copyOf(choices, i);
  }

  /**
   * inicia el editor seleccionando el valor correspondiente
   */
  @Override
  protected void initCellEditor() {
    Control control = getFeedbackFigure().getControl();
    control.setData("name", EDIT_MANAGER_NAME + ".combo");
    String label = ((MutableValueEditPart) this.getEditPart())
        .getLabelFor(this.expressionValue.getMutableValue().getPropertyType());
    // Falls back to the first entry when the current property's label is not among the choices.
    int selectedPosition = 0;
    for (int i = 0; i < choices.length; i++) {
      if (choices[i].equals(label)) {
        selectedPosition = i;
        break;
      }
    }
    // The combo is selected by index, not by label.
    getFeedbackFigure().setValue(selectedPosition);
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
      // choices must be assigned here, before the combo is built and before initCellEditor reads
      // it.
      this.choices = getMutableChoices();
      ComboCellEditor cellEditor = new ComboCellEditor(composite, choices, style);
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
  public void setActive(Boolean active) {
    super.setActive(active);
  }

  /**
   * Copies the list into a new array in iteration order; an empty list gives an empty array.
   */
  public String[] toArray(List<String> list) {
    String[] result = new String[list.size()];
    int i = 0;
    for (String line : list) {
      result[i] = line;
      i++;
    }
    return result;
  }

  @Override
  public void commitValue(String value) {
    // Feedback is erased before the command runs, and committing is cleared once the command has
    // executed.
    eraseFeedback();
    ExpressionBuilderDialog.commandStack.execute(createMutableCommand(value));
    committing = false;
  }

  @Override
  public void commit() {
    // Do nothing. Commit is done by the command executed in commitValue.
  }

  private Command createMutableCommand(String value) {

    // The edit part maps the chosen label back to its property type, the reverse of the
    // getLabelFor calls used to build the choices.
    MutablePropertyType type =
        ((MutableValueEditPart) this.getEditPart()).getPropertyTypeFor(value);
    return new MutablePropertyCommand(expressionValue, type);

  }

  /**
   * Returns the combo cell editor.
   */
  public ComboCellEditor getFeedbackFigure() {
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

  @Override
  public CellEditor getCellEditor() {
    return getFeedbackFigure();
  }

}
