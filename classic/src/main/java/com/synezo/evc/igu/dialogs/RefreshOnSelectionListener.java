package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshOnSelectionListener implements SelectionListener {
  final GradientDialog owner;

  RefreshOnSelectionListener(final GradientDialog owner) {
    this.owner = owner;
  }

  @Override
  public void widgetDefaultSelected(final SelectionEvent se) {
  }

  @Override
  public void widgetSelected(final SelectionEvent se) {

    // Acts only in single-colour mode. Clearing the flag afterwards means the second-colour
    // controls are rebuilt only once, until oneColor is set again.
    if (owner.oneColor) {// if single color

      // Disposes the colorrow
      if (owner.colorRow != null && !owner.colorRow.isDisposed()) {
        // The check avoids disposing a row that is absent or already disposed.
        owner.colorRow.dispose();
      }

      // Creates it again
      owner.createSecondColorControls();

      // Laysout the dialog
      owner.dialogArea.layout();
      owner.colorGroup.redraw();

      owner.oneColor = false; // no longer single color

    }
  }

}
