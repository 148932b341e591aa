/*
 * Moves the selected entry of the owner's list widget one place down. It keeps the owner's
 * selected-items list in the same order and leaves the selection on the moved entry.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveItemDownAdapter extends SelectionAdapter {

    final ParameterSelectionComposite owner;

    MoveItemDownAdapter(ParameterSelectionComposite owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent event) {
        int index = ParameterSelectionComposite.getList(owner).getSelectionIndex();
        // Skips when nothing is selected (index -1) or when the last entry is selected, since that
        // entry has nowhere to go.
        if (index >= 0 && index < ParameterSelectionComposite.getList(owner).getItems().length - 1) {
            String text = ParameterSelectionComposite.getList(owner).getItem(index);
            ObjectAttributeModel item = ParameterSelectionComposite.findAttribute(owner, text);

            String nextText = ParameterSelectionComposite.getList(owner).getItem(index + 1);
            ObjectAttributeModel nextItem = ParameterSelectionComposite.findAttribute(owner, nextText);

            // Read before the removal. With [A, B, C] and A moving, B sits at index 1; removing A
            // gives [B, C], and inserting at 1 gives [B, A, C].
            int nextSelectedIndex = ParameterSelectionComposite.getSelectedItems(owner).indexOf(nextItem);

            ParameterSelectionComposite.getSelectedItems(owner).remove(item);
            if (item != null) {
                ParameterSelectionComposite.getSelectedItems(owner).add(nextSelectedIndex, item);
            }

            // Swaps the two labels in the widget and moves the selection down with the item.
            String tmp = ParameterSelectionComposite.getList(owner).getItem(index + 1);
            ParameterSelectionComposite.getList(owner).setItem(index + 1, ParameterSelectionComposite.getList(owner).getItem(index));
            ParameterSelectionComposite.getList(owner).setItem(index, tmp);
            ParameterSelectionComposite.getList(owner).setSelection(index + 1);
        }
    }
}
