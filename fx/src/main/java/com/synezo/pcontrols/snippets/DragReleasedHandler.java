/*
 * Finishes a full drag between tree cells by moving the source row's item under the item of the
 * row where the mouse was released, then refreshing the table.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseDragEvent;

class DragReleasedHandler implements EventHandler<MouseDragEvent> {

    final DragDropTreeDemo.DraggableTreeCell cell;

    DragReleasedHandler(DragDropTreeDemo.DraggableTreeCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(MouseDragEvent event) {
        TreeItem item = cell.getTreeTableRow().getTreeItem();
        // Empty rows have no tree item to drop onto
        if(item != null && event.getGestureSource() instanceof DragDropTreeDemo.DraggableTreeCell) {
            final TreeItem itemMoved =
                    ((DragDropTreeDemo.DraggableTreeCell)event.getGestureSource()).getTreeTableRow().getTreeItem();

            // Searches the moved subtree for the target's id. A hit means the target is the moved
            // item or one of its descendants, as when a department is released on one of its own
            // employees, and the move is skipped so no cycle forms.
            final TreeItem<DragDropTreeDemo.Employee> toMove = cell.findItem(itemMoved, (DragDropTreeDemo.Employee) item.getValue());

            if(toMove == null) {

                TreeItem<DragDropTreeDemo.Employee> newParent = item;

                itemMoved.getParent().getChildren().remove(itemMoved);

                newParent.getChildren().add(itemMoved);
                newParent.setExpanded(true);
                cell.getTreeTableView().refresh();

            }
        }
        event.consume();
    }
}
