/*
 * Handles the button that moves the one selected item of a SwapLists editor's right list to the
 * end of its left list, then updates the transfer buttons.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener to move the selected row to the left list.
 *
 */
class AddSelectedListener extends SelectionAdapter {
    final SwapLists editor;

    AddSelectedListener(SwapLists editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int index = SwapLists.getRightList(editor).getSelectionIndex();
        // getSelectionIndex gives -1 when nothing is selected, so a click without a selection
        // changes nothing.
        if (index >= 0) {
            SwapLists.getLeftList(editor).add(SwapLists.getRightList(editor).getItem(index));
            SwapLists.getRightList(editor).remove(index);
            // The right-to-left buttons are disabled only once the right list is empty; the
            // left-to-right buttons are enabled because the left list now holds at least the moved
            // item.
            if (SwapLists.getRightList(editor).getItems().length <= 0) {
                SwapLists.getSelectedRightToLeftButton(editor).setEnabled(false);
                SwapLists.getAllRightToLeftButton(editor).setEnabled(false);
            }
            SwapLists.getSelectedLeftToRightButton(editor).setEnabled(true);
            SwapLists.getAllLeftToRightButton(editor).setEnabled(true);
        }
    }
}
