/*
 * Opens the owner's search dialog on selection and copies its result into the owner. On OK, a null
 * result becomes an empty string; on cancel, the owner's search dialog is primed with the field's
 * current text. An attribute_changed event then reports the old and new field text.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AttributeEditListener extends SelectionAdapter
{
  final OperationParameterChooser owner;

AttributeEditListener(OperationParameterChooser o)
  {
    owner = o;

  }

  public void widgetSelected(SelectionEvent e)
  {
    String previousValue = owner.textField.getText();
    ChooserDialog searchDialog = owner.openSearchDialog();

    if(searchDialog.open() == Dialog.OK)
    {
      if(searchDialog.getValue() != null)
      {
        owner.setValue(searchDialog.getValue());
      }
      else
      {
        owner.setValue((Object) ""); //$NON-NLS-1$
      }

      owner.textField.redraw();
    }
    else
    {
      owner.searchDialog.setInitialText(owner.textField.getText());
    }

    owner.firePropertyChange("attribute_changed", previousValue, owner.textField.getText()); //$NON-NLS-1$
  }
}
