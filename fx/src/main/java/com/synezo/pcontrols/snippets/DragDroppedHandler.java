/*
 * Handles a dragboard drop on a tree cell: reads the dragged Employee from the custom format,
 * finds its tree item by id from the root, and moves that item under the drop row's item.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.input.DragEvent;

class DragDroppedHandler implements EventHandler<DragEvent> {

    final DragDropTreeDemo.DraggableTreeCell cell;

    DragDroppedHandler(DragDropTreeDemo.DraggableTreeCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(DragEvent event) {
        TreeItem item = cell.getTreeTableRow().getTreeItem();
        System.out.println("Drag dropped on " + item);

        final DragDropTreeDemo.Employee emp =
                (DragDropTreeDemo.Employee) event.getDragboard().getContent(DragDropTreeDemo.DraggableTreeCell.customFormat);

        final TreeItem<DragDropTreeDemo.Employee> itemMoved = cell.findItem(cell.getTreeTableView().getRoot(), emp);
        TreeItem<DragDropTreeDemo.Employee> newParent = item;
        if (newParent == null) {
            event.consume();
            return;
        }
        // Walks up from the target; if it reaches the moved item, the drop landed on that item or
        // inside its own subtree, and it is ignored.
        for (TreeItem<?> p = newParent; p != null; p = p.getParent()) {
            if (p == itemMoved) {
                event.consume();
                return;
            }
        }
        itemMoved.getParent().getChildren().remove(itemMoved);
        newParent.getChildren().add(itemMoved);
        newParent.setExpanded(true);
        cell.getTreeTableView().refresh();

        event.consume();
    }
}
