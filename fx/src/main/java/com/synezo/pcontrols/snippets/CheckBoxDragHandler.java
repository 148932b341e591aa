/*
 * While a checkbox drag is active, finds the checkbox under the pointer in the cell's table and
 * sets it to the value the press handler stored in the shared DragManager.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.input.MouseEvent;

class CheckBoxDragHandler implements EventHandler<MouseEvent> {

    final DragDropTreeDemo.CheckBoxTreeCell cell;
    private final DragDropTreeDemo.DragManager dragManager;

    CheckBoxDragHandler(DragDropTreeDemo.CheckBoxTreeCell cell, DragDropTreeDemo.DragManager dragManager) {
        this.cell = cell;
        this.dragManager = dragManager;
    }

    @Override
    public void handle(MouseEvent event) {
        if(dragManager.getActive()) {
            Node node = cell.findCheckBoxAt(cell.getTreeTableView(), event.getSceneX(), event.getSceneY());
            // Skips the pressed box itself; a null or non-checkbox result from findCheckBoxAt
            // fails the instanceof test.
            if(node instanceof CheckBox && node != cell.checkBox) {
                ((CheckBox)node).setSelected(dragManager.getChecked());
            }
        }
    }
}
