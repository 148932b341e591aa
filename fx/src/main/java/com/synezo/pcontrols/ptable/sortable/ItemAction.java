/*
 * Runnable whose run reads the item, and the mouse event if given, that executeOn or
 * executeOnWithEvent stored just before calling it.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.input.MouseEvent;

public abstract class ItemAction<S> implements Runnable {

    private S item;
    private MouseEvent mouseEvent;

    public void executeOn(S item) {
        this.item = item;
        run();
    }

    public void executeOnWithEvent(S item, MouseEvent mouseEvent) {
        this.item = item;
        this.mouseEvent = mouseEvent;
        run();
    }

    public S getItem() {
        return item;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }
}
