package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.operations.gui.folders.MoveFolderToDirectionOperation;

/**
 * Moves a canvas one place towards the given index among the folders beside its wrapper in its folder tree (the
 * Screens palette's order for a screen); undo moves it back.
 */
public class ElementOrderOperation extends MoveFolderToDirectionOperation {

    public ElementOrderOperation(AbstractCanvas canvas, int index) {
        super(((LegendableCanvas) canvas).getFolder(), index < ((LegendableCanvas) canvas).getFolder().getIndex()
                ? FOLDER_MOVE_DIRECTION.UP : FOLDER_MOVE_DIRECTION.DOWN);
    }
}
