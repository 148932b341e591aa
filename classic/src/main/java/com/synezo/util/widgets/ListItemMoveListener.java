package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.List;

/**
 * Moves the selected item of a list one place up (step -1) or down (step 1), swapping it with its
 * neighbour; the selection follows the moved item. Nothing happens when no item is selected or the
 * item is already at that end of the list.
 */
class ListItemMoveListener extends SelectionAdapter {
    private final List list;
    private final int step;

    ListItemMoveListener(List list, int step) {
        this.list = list;
        this.step = step;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int index = list.getSelectionIndex();
        int target = index + step;
        if (index >= 0 && target >= 0 && target < list.getItemCount()) {
            String neighbour = list.getItem(target);
            list.setItem(target, list.getItem(index));
            list.setItem(index, neighbour);
            list.select(target);
        }
    }
}
