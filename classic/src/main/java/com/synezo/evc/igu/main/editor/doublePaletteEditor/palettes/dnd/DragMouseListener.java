/*
 * Routes the four event types that DragManager registers on its owner control to its handlers,
 * wrapping each SWT Event in a MouseEvent for the mouse handlers.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DragMouseListener implements Listener
{
    final DragManager owner;

    DragMouseListener(DragManager owner)
    {
        this.owner=owner;
    }
    
    @Override
    public void handleEvent(Event e)
    {
        // When the owner control is disposed, dispose() removes the display filter, the feedback
        // shell and these listeners.
        if(e.type==SWT.Dispose)
            owner.dispose();
        if(e.type==SWT.MouseUp)
            owner.onMouseUp(new MouseEvent(e));
        if(e.type==SWT.MouseMove)
            owner.onMouseMove(new MouseEvent(e));
        if(e.type==SWT.MouseDown)
            owner.onMouseDown(new MouseEvent(e));
    }

}
