/*
 * Handles the button that moves every item from the right list of a SwapLists editor back to its
 * left list, then updates the transfer buttons.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener to move all items to the left list.
 *
 */
class RemoveAllListener extends SelectionAdapter {
    final SwapLists editor;

    RemoveAllListener(SwapLists editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Right items are appended after the left list's existing items, in their current order;
        // the right list is cleared only after the loop, which keeps the loop bound stable.
        for (int i = 0; i < SwapLists.getRightList(editor).getItems().length; i++) {
            SwapLists.getLeftList(editor).add(SwapLists.getRightList(editor).getItem(i));
        }
        SwapLists.getRightList(editor).removeAll();
        SwapLists.getAllRightToLeftButton(editor).setEnabled(false);
        SwapLists.getSelectedRightToLeftButton(editor).setEnabled(false);

        SwapLists.getAllLeftToRightButton(editor).setEnabled(true);
        SwapLists.getSelectedLeftToRightButton(editor).setEnabled(true);
    }
}
