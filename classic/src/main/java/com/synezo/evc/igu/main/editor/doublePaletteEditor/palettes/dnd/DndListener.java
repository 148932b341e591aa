package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

/**
 * {@link DropTarget2} receive drag and drop events through this listener.
 *
 */
public interface DndListener
{

    /**
     * Called only while the dragged source's type is in the target's type list.
     */
    public abstract void onEnter(DragInfo i);

    public abstract void onMove(DragInfo i);

    public abstract void onDrop(DragInfo i);

}
