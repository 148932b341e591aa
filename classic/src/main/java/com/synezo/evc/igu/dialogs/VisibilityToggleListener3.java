package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisibilityToggleListener3 extends SelectionAdapter
{
  final OptionsPanel2 owner;

  VisibilityToggleListener3(OptionsPanel2 o)
  {
    owner = o;
  }

  public void widgetSelected(SelectionEvent e)
  {
    // Selects the focus-element button, then shows its panel only if it is hidden.
    OptionsPanel2.selectButton(owner, OptionsPanel2.getFocusElementButton(owner));

    if(!OptionsPanel2.getFocusElementPanel(owner).isVisible())
      OptionsPanel2.showPanel(owner, OptionsPanel2.getFocusElementPanel(owner));
  }
}
