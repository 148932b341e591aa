package com.synezo.evc.operations.gui.canvas.modify;

/**
 * The renaming of a canvas: it gets no canvas properties dialog.
 */
public interface RenameCanvasOperation {
}
