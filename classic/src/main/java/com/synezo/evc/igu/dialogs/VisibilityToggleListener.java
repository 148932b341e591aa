/*
 * On selection, applies the gradient dialog's luminosity scale value, stores it in the dialog's
 * luminosity field and redraws the preview; default selection does nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VisibilityToggleListener implements SelectionListener {
  final GradientDialog panel;

  VisibilityToggleListener(final GradientDialog panel) {
    this.panel = panel;
  }

  public void widgetDefaultSelected(final SelectionEvent event) {
  }

  public void widgetSelected(final SelectionEvent event) {
    panel.applyLuminosity(panel.luminosityScale
            .getSelection());

    panel.luminosity = panel.luminosityScale.getSelection();

    panel.previewComposite.redraw();
  }
}
