/*
 * On release of the pressed checkbox, clears the shared drag state, so drag events set no boxes
 * until the next press.
 */
package com.synezo.pcontrols.snippets;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class CheckBoxReleaseHandler implements EventHandler<MouseEvent> {

    final DragDropTreeDemo.CheckBoxTreeCell cell;
    private final DragDropTreeDemo.DragManager dragManager;

    CheckBoxReleaseHandler(DragDropTreeDemo.CheckBoxTreeCell cell, DragDropTreeDemo.DragManager dragManager) {
        this.cell = cell;
        this.dragManager = dragManager;
    }

    @Override
    public void handle(MouseEvent event) {
        dragManager.setState(false, false);
        System.out.println("deactivated");
    }

}
