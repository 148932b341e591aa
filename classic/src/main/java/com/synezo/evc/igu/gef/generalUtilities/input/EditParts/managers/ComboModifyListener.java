/*
 * Watches the combo's text and hands each text that differs from the last one seen to the
 * manager's commitText.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * A ModifyListener for the combo to catch the new text entered inside.
 */
class ComboModifyListener implements ModifyListener {
  private String lastText;
  final BaseDirectEditManager owner;

  ComboModifyListener(BaseDirectEditManager owner) {
    this.owner = owner;
    lastText = owner.getText3();
  }

  public void modifyText(ModifyEvent e) {
    String textOfCombo = ((CCombo) e.getSource()).getText();
    // If the manager had no text, lastText falls back to the manager's originalValue, which must
    // then be a String for this cast.
    if (lastText == null) {
      lastText = (String) owner.originalValue;
    }
    if (!lastText.equals(textOfCombo)) {
      lastText = ((CCombo) e.getSource()).getText();
      owner.commitText(lastText);
    } else {
      lastText = ((CCombo) e.getSource()).getText();
    }

  }
}
