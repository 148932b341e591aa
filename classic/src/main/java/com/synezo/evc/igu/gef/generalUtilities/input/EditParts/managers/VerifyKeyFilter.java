/*
 * Vetoes one Ctrl key combination in a RichTextCellEditor by clearing doit before the widget
 * handles it.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;

class VerifyKeyFilter implements VerifyKeyListener {
  final RichTextCellEditor editor;
  
  VerifyKeyFilter(RichTextCellEditor owner) {
    editor = owner;
  }
  
  public void verifyKey(VerifyEvent e) {
    // stateMask must equal CTRL exactly, so Ctrl+Shift with the same key passes through.
    if (e.keyCode==105 && e.stateMask==SWT.CTRL) {
      e.doit = false; // swallow Ctrl+I
    }
  }
}
