/*
 * Marks the owner's value-element button as selected and shows the value-element panel if it is
 * hidden, through OptionsPanel2's static helpers.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisibilityToggleListener2 extends SelectionAdapter
{
  final OptionsPanel2 owner;

  VisibilityToggleListener2(OptionsPanel2 o)
  {
    owner = o;
  }

  public void widgetSelected(SelectionEvent e)
  {
    OptionsPanel2.selectButton(owner, OptionsPanel2.getValueElementButton(owner));

    if(!OptionsPanel2.getValueElementPanel(owner).isVisible())
      OptionsPanel2.showPanel(owner, OptionsPanel2.getValueElementPanel(owner));
  }
}
