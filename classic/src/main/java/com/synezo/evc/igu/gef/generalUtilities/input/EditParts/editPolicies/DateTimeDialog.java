/*
 * Lets the user pick a date from a calendar and a time from a time field, then writes both as one
 * text into a time edit part. createDialogArea stacks the calendar above a two-column panel that
 * holds a label and the time field. okPressed reads both widgets through formatDateTime and stores
 * the result in the host TimeEditPart's runtime model and value label.
 * EditDialogCommand.getOwner(owner) supplies the policy whose host must be a TimeEditPart.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TimeEditPart;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class DateTimeDialog extends Dialog {
  /**
   * Reached through EditDialogCommand.getOwner to find the policy whose host is the TimeEditPart
   * that is updated on OK.
   */
  final EditDialogCommand owner;
  
  DateTime                    dateField;
  DateTime                    timeField;

  DateTimeDialog(EditDialogCommand owner, Shell parentShell) {
    super(parentShell);
    this.owner = owner;
  }

  protected Control createDialogArea(Composite parent) {
    // A single-column grid stacks the calendar above the time panel.
    parent.setLayout(new GridLayout());
    parent.setBackground(GefResources.BUTTON_FACE);

    // 3072 = SWT.CALENDAR | SWT.BORDER
    this.dateField = new DateTime(parent, 3072);
    // The calendar is centered horizontally and takes any extra space in both directions.
    this.dateField.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

    Composite timePanel = new Composite(parent, SWT.NONE);
    // Two columns put the label and the time field side by side.
    timePanel.setLayout(new GridLayout(2, false));
    timePanel.setBackground(GefResources.BUTTON_FACE);

    Label timeLabel = new Label(timePanel, SWT.NONE);
    timeLabel.setBackground(GefResources.BUTTON_FACE);
    timeLabel.setText(Messages2.getMessage("DateTimeDialog.2") + ": ");

    // Only on Mac does the time panel get GridData that centers it under the calendar; elsewhere
    // it keeps default grid placement.
    if (GefResources.isMacPlatform)
      timePanel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
    // 32896 = SWT.TIME | SWT.SHORT
    this.timeField = new DateTime(timePanel, 32896);

    return parent;
  }

  protected void okPressed() {
    String finalTimeText = "";
    finalTimeText = formatDateTime();

    ((TimeEditPart) EditDialogCommand.getOwner(this.owner).getHost()).getRuntimeModel().setValue(finalTimeText);
    ((TimeEditPart) EditDialogCommand.getOwner(this.owner).getHost()).getValueLabel().setText(finalTimeText);

    close();
  }

  /**
   * Produces "MM/dd/yyyy HH:mm", padding month, day, hour and minute to two digits; getMonth is
   * zero-based, hence the +1. With hours 9 and minutes 7 the time part is " 09:07", so a month
   * index of 2 and day 5 give "03/05/" followed by the year and " 09:07".
   */
  private String formatDateTime() {
    String finalTimeText = "";
    String monthString = "";
    String dayString = "";
    String yearString = "";
    String minuteString = "";
    String hourString = "";
    String dateString = "";
    String timeString = "";

    dayString = String.valueOf(this.dateField.getDay());
    if (dayString.length() == 1)
      dayString = "0" + dayString;
    monthString = String.valueOf(this.dateField.getMonth() + 1);
    if (monthString.length() == 1)
      monthString = "0" + monthString;
    yearString = String.valueOf(this.dateField.getYear());
    // getHours is read in the 0 to 23 range, so the text always uses a 24-hour clock.
    hourString = String.valueOf(this.timeField.getHours());
    if (hourString.length() == 1)
      hourString = "0" + hourString;
    minuteString = String.valueOf(this.timeField.getMinutes());
    if (minuteString.length() == 1)
      minuteString = "0" + minuteString;

    dateString = monthString + "/" + dayString + "/" + yearString;
    // The leading space separates the time from the date when the two are joined.
    timeString = " " + hourString + ":" + minuteString;

    finalTimeText = dateString + timeString;
    return finalTimeText;
  }

  protected Control createButtonBar(Composite parent) {
    Control bar = super.createButtonBar(parent);
    bar.setBackground(GefResources.BUTTON_FACE);
    return bar;
  }

  protected void configureShell(Shell newShell) {
    newShell.setText(Messages2.getMessage("DateTimeDialog.1"));
    super.configureShell(newShell);
  }
}
