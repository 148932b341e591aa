/*
 * Moves the selected entry of the owner's list up one row and keeps the owner's ordered list of
 * selected attribute models in step. Both the displayed names and the model order are changed, and
 * the selection then follows the moved entry.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpSelectionAdapter extends SelectionAdapter {
    final ParameterSelectionComposite owner;

    MoveUpSelectionAdapter(ParameterSelectionComposite owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        int selectedItemIndex = owner.getList().getSelectionIndex();
        ObjectAttributeModel attributeModelSelected;
        ObjectAttributeModel previousAttributeModelSelected;

        // Index 0 (already at the top) and -1 (nothing selected) do nothing.
        if (selectedItemIndex > 0) {
            String name = owner.getList().getItem(selectedItemIndex);
            attributeModelSelected = owner.findAttribute(name);

            name = owner.getList().getItem(selectedItemIndex - 1);
            previousAttributeModelSelected = owner.findAttribute(name);

            // The previous model's index is read before the removal, so when the models follow the
            // list order, inserting there puts the moved model just ahead of it. For example, with
            // models [A,B,C] and C selected, C is inserted at 1, giving [A,C,B].
            int previousIndex = owner.getSelectedItems().indexOf(previousAttributeModelSelected);
            owner.getSelectedItems().remove(attributeModelSelected);
            if(attributeModelSelected != null) {
                owner.getSelectedItems().add(previousIndex, attributeModelSelected);
            }

            // The two display strings are swapped and the selection moves with the entry, so
            // repeated clicks keep moving the same item up.
            name = owner.getList().getItem(selectedItemIndex - 1);
            owner.getList().setItem(selectedItemIndex - 1, owner.getList().getItem(selectedItemIndex));
            owner.getList().setItem(selectedItemIndex, name);
            owner.getList().setSelection(selectedItemIndex - 1);
        }
    }
}
