/*
 * Handles the button that moves every item from the left list of a SwapLists editor to its right
 * list, then sets the four transfer buttons to match the new state.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener to move all items to the right list.
 *
 */
class AddAllListener extends SelectionAdapter {
    final SwapLists editor;

    AddAllListener(SwapLists editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Items are appended after those already on the right, in left-list order; the left list
        // is cleared only after the loop, so the loop bound stays fixed while copying.
        for (int i = 0; i < SwapLists.getLeftList(editor).getItems().length; i++) {
            SwapLists.getRightList(editor).add(SwapLists.getLeftList(editor).getItem(i));
        }
        SwapLists.getLeftList(editor).removeAll();
        SwapLists.getAllLeftToRightButton(editor).setEnabled(false);
        SwapLists.getSelectedLeftToRightButton(editor).setEnabled(false);
        SwapLists.getAllRightToLeftButton(editor).setEnabled(true);
        SwapLists.getSelectedRightToLeftButton(editor).setEnabled(true);
    }
}
