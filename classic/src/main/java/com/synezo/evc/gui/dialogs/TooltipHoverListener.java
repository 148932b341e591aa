/*
 * Shows an information panel for a ThumbnailItem while the mouse is over it. On enter, the item is
 * flagged as hovered and redrawn, and the owner's options panel is filled with the item's
 * description and tag, placed above the item and shown. On exit, the flag is cleared, the item is
 * redrawn and the panel is hidden. Hover events do nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;

class TooltipHoverListener implements MouseTrackListener
{
    final ThumbnailItem owner;


    TooltipHoverListener(ThumbnailItem owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseHover(MouseEvent e)
    {
    }


    @Override
    public void mouseExit(MouseEvent e)
    {
        owner.hovered = false;
        owner.redraw();
        SamplesDialogPane.getOptionsPanel(ThumbnailItem.getOwner(owner)).setVisible(false);
    }


    @Override
    public void mouseEnter(MouseEvent e)
    {
        owner.hovered = true;
        owner.redraw();
        // The item's bounds are relative to its parent, so toDisplay converts them. For example,
        // an item at display x=100 and y=300 with width 80, and a panel 120 wide and 40 high,
        // gives x = 100 - (120-80)/2 = 80 and y = 300 - 40 - 5 = 255.
        Point controlPos = owner.getParent().toDisplay(owner.getBounds().x, owner.getBounds().y);
        SamplesDialogPane.getOptionsPanel(ThumbnailItem.getOwner(owner)).setInfo(ThumbnailItem.getDescription(owner),
          ThumbnailItem.getTag(owner));
        // Centre the panel horizontally above the item, 5 pixels above its top edge
        SamplesDialogPane.getOptionsPanel(ThumbnailItem.getOwner(owner)).setLocation(controlPos.x -
          (SamplesDialogPane.getOptionsPanel(ThumbnailItem.getOwner(owner)).getSize().x - owner.getBounds().width) /
          2, controlPos.y - SamplesDialogPane.getOptionsPanel(ThumbnailItem.getOwner(owner)).getSize().y - 5);
        // The panel is made visible only after its text and position have been set.
        SamplesDialogPane.getOptionsPanel(ThumbnailItem.getOwner(owner)).setVisible(true);
    }
}
