/*
 * Base for undoable canvas operations: each subclass keeps the canvas it acts on and pairs execute
 * with an undo that reverses it.
 */
package com.synezo.evc.gef.documentation;

import com.synezo.evc.model.actions.AbstractCanvas;

public abstract class CanvasAction {
    protected AbstractCanvas canvas;

    public CanvasAction(AbstractCanvas canvas){
        this.canvas = canvas;
    }

    public abstract void execute();

    public abstract void undo();
}
