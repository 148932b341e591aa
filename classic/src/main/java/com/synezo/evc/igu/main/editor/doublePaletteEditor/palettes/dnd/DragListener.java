package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

/**
 * This object can detect "drag start" or "drag end" events caused by {@link DragManager}.
 * This listener is registered on a specific <code>DragManager</code>.
 * <p>
 */
public interface DragListener
{

    /**
     * A dragging begins with a mouse cursor on top of a certain
     * control and a certain associated context. 
     * This info is sent along.
     * <p>
     * @param i drag info
     */
    public abstract void onDragStart(DragInfo i);

    /**
     * A dragging ends or is cancelled.
     * <p>
     */
    public abstract void onDragEnd(DragInfo i);

}
