/*
 * On Mac, DragManager installs this as a display-wide MouseUp filter while feedback is showing, so
 * a release anywhere completes the drag as a drop.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DragMoveFilter implements Listener
{
    final DragManager owner;

    DragMoveFilter(DragManager owner)
    {
        this.owner=owner;
    }
    
    @Override
    public void handleEvent(Event e)
    {
        // The check ignores releases once the drag has already ended.
        if(owner.dragging)
            owner.onMouseUp(new MouseEvent(e));
    }

}
