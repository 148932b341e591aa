/*
 * Reacts to text changes in a days spinner. Text that does not parse resets the spinner to the
 * stored filter days. The backup table is reloaded only when the parsed value differs from that
 * stored value.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

/**
 * This listener refresh the list when the spinner ups/downs
 */
class SpinnerModifyListener implements ModifyListener {
  final RecoverProjectDialog owner;

  SpinnerModifyListener(RecoverProjectDialog recoverProjectDialog, Spinner spinner) {
    owner = recoverProjectDialog;
    this.spinner = spinner;
  }

  public void modifyText(ModifyEvent e) {
    // Empty text is ignored, so a cleared field does not trigger a reset.
    if (!spinner.getText().equals("")) {
      int oldFilter = RecoverProjectDialog.getFilterDays(owner);
      int filterDays;
      try {
        filterDays = Integer.parseInt(spinner.getText());
      } catch (NumberFormatException nfe) {
        spinner.setSelection(RecoverProjectDialog.getFilterDays(owner));
        return;
      }

      // For example, with 7 stored, "7" does nothing, while "10" stores 10 and reloads the backups
      // with it.
      if (RecoverProjectDialog.getFilterDays(owner) != filterDays) {
        RecoverProjectDialog.setFilterDays(owner, filterDays);
        RecoverProjectDialog.reloadTableWith(owner, RecoverProjectDialog.getBackups(owner), filterDays);
      }
    }
  }

  private final Spinner spinner;
}
