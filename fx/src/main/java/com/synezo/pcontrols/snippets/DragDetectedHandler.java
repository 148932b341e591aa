/*
 * When a drag starts on a tree cell whose row holds an item, starts a full press-drag-release
 * gesture, so other cells get MouseDragEvents with this cell as gesture source.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;

class DragDetectedHandler implements EventHandler<MouseEvent> {

    final DragDropTreeDemo.DraggableTreeCell cell;

    DragDetectedHandler(DragDropTreeDemo.DraggableTreeCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(MouseEvent event) {
        TreeItem item = cell.getTreeTableRow().getTreeItem();
        System.out.println("Drag detected on " + item);
        if (item == null) {
            return;
        }
        cell.startFullDrag();
        event.consume();
    }
}
