package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleVisibilityAdapter2 extends SelectionAdapter
{
  final OptionsPanel2 owner;

  ToggleVisibilityAdapter2(OptionsPanel2 o)
  {
    owner = o;
  }

  public void widgetSelected(SelectionEvent e)
  {
    // Selects the enable-element button, then shows its panel only if it is hidden.
    OptionsPanel2.selectButton(owner, OptionsPanel2.getEnableElementButton(owner));

    if(!OptionsPanel2.getEnableElementPanel(owner).isVisible())
      OptionsPanel2.showPanel(owner, OptionsPanel2.getEnableElementPanel(owner));
  }
}
