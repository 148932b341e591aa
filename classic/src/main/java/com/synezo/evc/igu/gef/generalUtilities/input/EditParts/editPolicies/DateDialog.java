/*
 * Lets the user pick a date from a calendar and writes it as text into a date edit part.
 * createDialogArea builds the calendar, and okPressed reads it through formatDate and stores the
 * text in both the part's runtime model and its value label. EditTextCommand.getOwner(owner)
 * supplies the policy whose host must be a DateEditPart. Outside runtime, OK also marks the layout
 * editor dirty.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

class DateDialog extends Dialog {
  /**
   * Reached through EditTextCommand.getOwner to find the policy, and through it the host
   * DateEditPart that receives the chosen date.
   */
  final EditTextCommand owner;
  
  /**
   * Created in createDialogArea, so formatDate only works once the dialog area exists.
   */
  DateTime            dateTime;

  DateDialog(EditTextCommand owner, Shell parentShell) {
    super(parentShell);
    this.owner = owner;
  }

  protected Control createDialogArea(Composite parent) {
    // 3072 = SWT.CALENDAR | SWT.BORDER
    dateTime = new DateTime(parent, 3072);
    // Only on Mac is the calendar given GridData to center it; this relies on the parent composite
    // using a GridLayout.
    if (GefResources.isMacPlatform)
      dateTime.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
    // The calendar is added straight to the parent, so the parent itself is returned as the dialog
    // area.
    return parent;
  }

  protected void okPressed() {
    String finalTimeText = "";
    finalTimeText = formatDate();

    // setLabelText receives the model's value as it was before the new text is stored below, so
    // this call must stay ahead of setValue.
    LabelEditPolicy.setLabelText(EditTextCommand.getOwner(this.owner),

    (String) ((DateEditPart) EditTextCommand.getOwner(this.owner).getHost()).getRuntimeModel().getValue());

    ((DateEditPart) EditTextCommand.getOwner(this.owner).getHost()).getRuntimeModel().setValue(finalTimeText);
    ((DateEditPart) EditTextCommand.getOwner(this.owner).getHost()).getValueLabel().setText(finalTimeText);

    // The layout editor is marked dirty only when no runtime is active and the user-interface
    // editor is open; during runtime the change is not recorded as an unsaved edit.
    if ((!EditPartUtilities.isRuntimeActive()) && EditorManager.isEditorActive(EditorType.USER_INTERFACE))
      ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);

    close();
  }

  /**
   * Builds month/day/year text, padding month and day to two digits and writing the year unpadded.
   * getMonth is zero-based, so a month index of 2 with day 5 gives "03/05/" followed by the year.
   */
  private String formatDate() {
    String finalTimeText = "";
    String monthString = "";
    String dayString = "";
    String yearString = "";

    dayString = String.valueOf(this.dateTime.getDay());
    if (dayString.length() == 1)
      dayString = "0" + dayString;
    monthString = String.valueOf(this.dateTime.getMonth() + 1);
    if (monthString.length() == 1)
      monthString = "0" + monthString;
    yearString = String.valueOf(this.dateTime.getYear());

    finalTimeText = monthString + "/" + dayString + "/" + yearString;
    return finalTimeText;
  }

  protected Control createButtonBar(Composite parent) {
    Control bar = super.createButtonBar(parent);
    // Gives the button bar the same face color as the rest of the dialog.
    bar.setBackground(GefResources.BUTTON_FACE);
    return bar;
  }

  protected void configureShell(Shell newShell) {
    newShell.setText(Messages2.getMessage("DateDialog.1"));
    super.configureShell(newShell);
  }
}
