package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.models.ToolType;

import javafx.scene.Cursor;

/**
 * Implemented by parts that choose the cursor shown for the active tool.
 */
public interface CursorProvider {
    /**
     * Returns the cursor corresponding to a tool
     *
     * @param type the tool type
     * @return the corresponding cursor
     */
    Cursor getCursor(ToolType type);
}
