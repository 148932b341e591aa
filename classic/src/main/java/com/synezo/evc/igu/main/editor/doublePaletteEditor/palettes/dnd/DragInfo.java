package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Describes a drag&drop event.
 *
 */
public class DragInfo
{
    /**
     * Cursor X coordinate (relative to object)
     */
    public int mouseX;

    /**
     * &uacute;ltima coordenada Y conocida del cursor (relativa al objeto)
     */
    public int mouseY;
    
    /**
     * Set directly by DragManager and DropTarget2; targetControl stays null in a drag-end event
     * when no target accepted the drop.
     */
    protected Control sourceControl;
    protected Control targetControl;
    protected DetachableSource source;
    /**
     * Insertion index from the target's getDefaultIndex(); stays 0 in drag start and drag end
     * events.
     */
    protected int index;
    
    /**
     * Creates a DragInfo object based on an already existing SWT MouseEvent
     * @param event
     */
    public DragInfo(MouseEvent event)
    {
        // Coordinates are relative to the widget that received the event, not to the screen.
        mouseX=event.x;
        mouseY=event.y;
    }

    /**
     *
     * @return sourceControl
     */
    public Control getSourceControl()
    {
        return sourceControl;
    }

    /**
     *
     * @return targetControl
     */
    public Control getTargetControl()
    {
        return targetControl;
    }

    /**
     *
     * @return drag data
     */
    public DetachableSource getSource()
    {
        return source;
    }

    /**
     * @return index of the insertion point on the target
     */
    public int getIndex()
    {
        return index;
    }
}
