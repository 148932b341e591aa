/*
 * Paints the translucent feedback shell that DragManager opens during a drag: the feedback image
 * at the top-left if it is set and not disposed, then a near-black outline.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class FeedbackPaintListener implements PaintListener
{
    final DragManager owner;

    FeedbackPaintListener(DragManager owner)
    {
        this.owner=owner;
    }

    public void paintControl(
        PaintEvent e)
    {
        if(owner.feedbackImage!=null&&!owner.feedbackImage.isDisposed())
            e.gc.drawImage(owner.feedbackImage,0,0);

        //draw a rectangle around the feedback
        e.gc.setForeground(GefUtilities.nearBlack);
        // Subtracting one from width and height keeps the right and bottom edges inside the shell;
        // a 100x20 shell is outlined from 0,0 to 99,19.
        e.gc.drawRectangle(0,0,owner.feedbackShell.getSize().x-1,owner.feedbackShell.getSize().y-1);
    }
}
