/*
 * Ends the drag through DragManager.endDrag() when the display reports Deactivate; DragManager
 * installs this filter on non-Mac platforms while drag feedback is showing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DragEndFilter implements Listener
{
    final DragManager owner;

    DragEndFilter(DragManager owner)
    {
        this.owner=owner;
    }

    @Override
    public void handleEvent(
        Event event)
    {
        owner.endDrag();
    }

}
