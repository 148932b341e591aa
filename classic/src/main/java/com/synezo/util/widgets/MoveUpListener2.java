/*
 * Moves the selected item of a SwapLists editor's right list one row up by swapping its text with
 * the row above.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener to move up a selected item in the right list.
 *
 */

class MoveUpListener2 extends SelectionAdapter {
    final SwapLists editor;

    MoveUpListener2(SwapLists editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int index = SwapLists.getRightList(editor).getSelectionIndex();
        // index > 0 rules out both no selection (-1) and the first row. Example: with A, B, C and
        // C selected (index 2), the rows become A, C, B and index 1 is selected.
        if (index > 0) {
            String selection = SwapLists.getRightList(editor).getItem(index - 1);
            SwapLists.getRightList(editor).setItem(index - 1, SwapLists.getRightList(editor).getItem(index));
            SwapLists.getRightList(editor).setItem(index, selection);
            SwapLists.getRightList(editor).select(index - 1);
        }

    }
}
