/*
 * Moves the selected item of a SwapLists editor's right list one row down by swapping its text
 * with the next row's text.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener to move down a selected item in the right list.
 *
 */

class MoveDownListener2 extends SelectionAdapter {
    final SwapLists editor;

    MoveDownListener2(SwapLists editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int index = SwapLists.getRightList(editor).getSelectionIndex();
        // Nothing happens with no selection (-1) or on the last row. Example: with A, B, C and B
        // selected (index 1), C is saved, row 2 becomes B, row 1 becomes C, and row 2 is selected,
        // giving A, C, B.
        if (index >= 0 && index < SwapLists.getRightList(editor).getItems().length - 1) {
            String selection = SwapLists.getRightList(editor).getItem(index + 1);
            SwapLists.getRightList(editor).setItem(index + 1, SwapLists.getRightList(editor).getItem(index));
            SwapLists.getRightList(editor).setItem(index, selection);
            SwapLists.getRightList(editor).select(index + 1);
        }

    }
}
