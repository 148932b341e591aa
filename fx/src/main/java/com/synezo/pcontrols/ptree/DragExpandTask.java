package com.synezo.pcontrols.ptree;

/**
 * Expands the row under the drag cursor if it is still collapsed.
 */
class DragExpandTask implements Runnable {

    final TreeDragController owner;

    DragExpandTask(TreeDragController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cells are reused, so this expands whichever row the cell shows when the task runs.
        if (owner.cell.getTreeTableRow().getTreeItem() != null && !owner.cell.getTreeTableRow().getTreeItem().isExpanded()) {
            owner.cell.getTreeTableRow().getTreeItem().setExpanded(true);
        }
    }

}
