/*
 * Removes the selected entry from a ParameterSelectionComposite list and the matching attribute
 * from its selected items, then disables both remove buttons once the list is empty.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemRemoveAdapter
	extends SelectionAdapter {
    final ParameterSelectionComposite owner;

    ItemRemoveAdapter(ParameterSelectionComposite owner) { this.owner = owner; }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        int selIndex =
            ParameterSelectionComposite.getList(owner).getSelectionIndex();
        // getSelectionIndex returns -1 when nothing is selected, in which case nothing changes.
        if (selIndex >= 0)
        {
            String tmpStr = ParameterSelectionComposite.getList(owner).getItem(selIndex);
            ObjectAttributeModel tmpOA = ParameterSelectionComposite.findAttribute(owner, tmpStr);
            // If no attribute matches the entry's text, the entry also stays in the list, so the
            // list and the selected items stay in step.
            if (null != tmpOA)
            {
                ParameterSelectionComposite.getSelectedItems(owner).remove(tmpOA);
                ParameterSelectionComposite.getList(owner).remove(selIndex);
            }
            if (ParameterSelectionComposite.getList(owner).getItems().length <= 0)
            {
                ParameterSelectionComposite.getRemoveButton(owner).setEnabled(false);
                ParameterSelectionComposite.getRemoveAllButton(owner).setEnabled(false);
            }
        }
    }
}
