package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.gui.folders.MoveFolderToDirectionOperation;

/**
 * Moves a canvas one place towards the given index among the canvases of its folder; undo moves it
 * back.
 */
public class ElementOrderOperation extends MoveFolderToDirectionOperation {

    public ElementOrderOperation(AbstractCanvas canvas, int index) {
        super(canvas.getCanvasFolder(), index < canvas.getCanvasFolder().getIndex()
                ? FOLDER_MOVE_DIRECTION.UP : FOLDER_MOVE_DIRECTION.DOWN);
    }
}
