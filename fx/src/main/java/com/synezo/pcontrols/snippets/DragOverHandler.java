/*
 * Logs each full-drag pass over a tree cell with the row's item and the gesture source, then
 * consumes the event so it goes no further up the scene graph.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseDragEvent;

class DragOverHandler implements EventHandler<MouseDragEvent> {

    final DragDropTreeDemo.DraggableTreeCell cell;

    DragOverHandler(DragDropTreeDemo.DraggableTreeCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(MouseDragEvent event) {
        TreeItem item = cell.getTreeTableRow().getTreeItem();
        System.out.println("Drag over on " + item + " " + event.getGestureSource());

        event.consume();
    }

}
