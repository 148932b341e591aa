/*
 * Clears a ParameterSelectionComposite list and removes each listed entry's matching attribute
 * from the selected items, then disables both remove buttons.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveAllAdapter
	extends SelectionAdapter {

    final ParameterSelectionComposite owner;

    RemoveAllAdapter(ParameterSelectionComposite owner) { this.owner = owner; }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        for (int i = 0; i < ParameterSelectionComposite.getList(owner).getItems().length; i++)
        {
            // Entries are read before removeAll runs below, so the loop sees the full list. An
            // entry with no matching attribute is only cleared from the list.
            String tmpStr = ParameterSelectionComposite.getList(owner).getItem(i);
            ObjectAttributeModel tmpOA = ParameterSelectionComposite.findAttribute(owner, tmpStr);
            if (null != tmpOA)
                ParameterSelectionComposite.getSelectedItems(owner).remove(tmpOA);
           
        }
        ParameterSelectionComposite.getList(owner).removeAll();
        ParameterSelectionComposite.getRemoveAllButton(owner).setEnabled(false);
        ParameterSelectionComposite.getRemoveButton(owner).setEnabled(false);
    }
}
