/*
 * Sets the cursor of a FileThumbnailComposite as the mouse moves over it, but only while the
 * thumbnail is selected; unselected thumbnails keep their cursor.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class CursorMoveListener implements MouseMoveListener
{
    final FileThumbnailComposite owner;


    CursorMoveListener(FileThumbnailComposite owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseMove(MouseEvent e)
    {
        // The cursor becomes a hand where hitTest reports a hit at the pointer position and an
        // arrow everywhere else.
        if (owner.selected) {
            // 21 = hand cursor, 0 = arrow cursor
            owner.setCursor(owner.getDisplay().getSystemCursor(
              FileThumbnailComposite.hitTest(owner, e.x, e.y) ? 21 : 0));
        }
    }
}
