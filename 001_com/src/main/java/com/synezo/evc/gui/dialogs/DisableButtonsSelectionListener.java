package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableButtonsSelectionListener
  extends SelectionAdapter
{
  final ContentHost owner;


  DisableButtonsSelectionListener(ContentHost owner)
  {
    this.owner = owner;
  }


  @Override
  public void widgetSelected(SelectionEvent e)
  {
    // The four attribute buttons are disabled only when the removal returns true; otherwise their
    // state is left as it was.
    if (ContentHost.removeSelectedAttributesFor(owner)) {
      ContentHost.getModifyStyleButton(owner).setEnabled(false);
      owner.moveAttributeUpButton.setEnabled(false);
      ContentHost.getMoveAttributeDownButton(owner).setEnabled(false);
      ContentHost.getDeleteAttributeButton(owner).setEnabled(false);
    }
  }
}
