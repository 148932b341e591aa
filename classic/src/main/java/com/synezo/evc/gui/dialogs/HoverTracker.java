package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * A mouse track listener that marks the owner as selected while the mouse is over it and redraws
 * it.
 */
class HoverTracker implements MouseTrackListener
{
    
    /**
     * Instance of the wrapping class - needed for accessing its members.
     */
    final FileThumbnailComposite owner;

    /**
     * Instantiates a new hover tracker.
     *
     * @param _owner the _owner
     */
    HoverTracker(FileThumbnailComposite _owner)
    {
        owner = _owner;
    }

    /**
     * Gets fired when the mouse hovers over the composite (unused).
     *
     * @param event the mouse event
     */
    public void mouseHover(MouseEvent event) {}

    /**
     * Gets fired when the mouse exits the hover area.
     *
     * @param event the mouse event
     */
    public void mouseExit(MouseEvent event)
    {
        // Clears the hover flag and restores the arrow cursor. The redraw is needed for the flag
        // change to show.
        owner.selected = false;
        owner.setCursor(owner.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        owner.redraw();
    }

    /**
     * Gets fired when the mouse enters the composite area.
     *
     * @param event the mouse event
     */
    public void mouseEnter(MouseEvent event)
    {
        // Only the flag changes on enter; the cursor is left as it is and set back to the arrow on
        // exit.
        owner.selected = true;
        owner.redraw();
    }
}
