/*
 * On mouse press over a cell's checkbox, marks the shared drag as active and records the opposite
 * of the box's current state as the value later drags apply.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class CheckBoxPressHandler implements EventHandler<MouseEvent> {

    final DragDropTreeDemo.CheckBoxTreeCell cell;
    private final DragDropTreeDemo.DragManager dragManager;

    CheckBoxPressHandler(DragDropTreeDemo.CheckBoxTreeCell cell, DragDropTreeDemo.DragManager dragManager) {
        this.cell = cell;
        this.dragManager = dragManager;
    }

    @Override
    public void handle(MouseEvent event) {
        dragManager.setState(true, !cell.checkBox.isSelected());
        System.out.println("activated");
    }
}
