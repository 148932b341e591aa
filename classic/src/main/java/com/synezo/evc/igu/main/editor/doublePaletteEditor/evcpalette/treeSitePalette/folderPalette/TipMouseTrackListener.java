/*
 * Drives the thumbnail tooltip popup from mouse hover and exit events on a Tree, Table or ToolBar
 * control. On hover it resolves the item under the pointer and shows the popup only for an item
 * that carries TIP_IMAGE data, filling it with the TIP_TEXT string when present and with the image
 * otherwise. On exit it hides the popup. All popup state (shell, labels, current target, location)
 * lives in the owning TooltipPopup and is reached through its static accessors, and a disposed
 * shell makes either handler dispose the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/** MouseTrackListener that populates the Tooltip Shell. */
class TipMouseTrackListener extends MouseTrackAdapter
{
	final TooltipPopup owner;
    private final Control control;

    TipMouseTrackListener(TooltipPopup ownerTooltipPopup, Control control)
	{
		this.owner = ownerTooltipPopup;
		this.control = control;
	}

    /**
     * Prepares to hide TooltipPopup.
     * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)  
     */
    public void mouseExit(MouseEvent e)
    {
        if (TooltipPopup.getShell(owner).isDisposed())
        {
            owner.dispose();
        }
        else if (TooltipPopup.getShell(owner).isVisible())
        {
            TooltipPopup.getShell(owner).setVisible(false);
        }

        // Clearing the target lets the same item show its tooltip again when the pointer returns.
        TooltipPopup.setTarget(owner, null);
    }

    /**
     * Prepares to show TooltipPopup.
     * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)  
     */
    public void mouseHover(MouseEvent event)
    {
        // Event coordinates are relative to the control that fired the event, as getItem expects.
        Point pt = new Point(event.x, event.y);
        Widget widget = event.widget;

        if (TooltipPopup.getShell(owner).isDisposed())
        {
            owner.dispose();
        }
        else
        {
            // Each container is swapped for its item at the point; getItem gives null over empty
            // space, which hides the popup below.
            if (widget instanceof ToolBar)
            {
                ToolBar w = (ToolBar) widget;
                widget = w.getItem(pt);
            }

            if (widget instanceof Table)
            {
                Table w = (Table) widget;
                widget = w.getItem(pt);
            }

            if (widget instanceof Tree)
            {
                Tree w = (Tree) widget;
                widget = w.getItem(pt);
            }

            if (widget == null)
            {
            	TooltipPopup.getShell(owner).setVisible(false);
            	TooltipPopup.setTarget(owner, null);

                return;
            }

            // Hovering again over the item already shown leaves the popup as it is instead of
            // rebuilding it.
            if (widget == TooltipPopup.getTarget(owner))
            {
                return;
            }

            // Items without a thumbnail get no tooltip at all, even when they carry TIP_TEXT.
            if (widget.getData("TIP_IMAGE") == null)
            {
            	TooltipPopup.getShell(owner).setVisible(false);
            	TooltipPopup.setTarget(owner, null);
                return;
            }

            if (TooltipPopup.getShell(owner).isDisposed())
            {
                owner.dispose();
            }
            else
            {
            	TooltipPopup.setTarget(owner, widget);
            	// The point is converted to display coordinates because the popup is a separate
            	// shell.
            	TooltipPopup.setLocation(owner, control.toDisplay(pt));

                // Text
                String msg = (String) widget.getData("TIP_TEXT");

                if (msg != null)
                {
                	TooltipPopup.getBottomLabel(owner).setText(msg != null ? msg : "");

                	((GridData) TooltipPopup.getTopLabel(owner).getLayoutData()).exclude = true;
                	// Setting exclude on the hidden label drops it from the GridLayout, so pack
                	// sizes the shell to the visible label only.
                	TooltipPopup.getTopLabel(owner).setVisible(false);
                	((GridData) TooltipPopup.getBottomLabel(owner).getLayoutData()).exclude = false;
                	TooltipPopup.getBottomLabel(owner).setVisible(true);
                }
                else
                    // Image
                {
                    ImageData imageData = (ImageData)widget.getData("TIP_IMAGE");

                    if (imageData != null)
                    {
                        if (TooltipPopup.getTopLabel(owner).getImage() != null)
                        {
                        	// The previous thumbnail image is disposed before it is replaced, so
                        	// each new hover does not keep the old native image alive.
                        	TooltipPopup.getTopLabel(owner).getImage().dispose();                            
                        }

                        Image image = new Image(null, imageData);
                        TooltipPopup.getTopLabel(owner).setImage(image);                        
                    }
                    
                    ((GridData) TooltipPopup.getBottomLabel(owner).getLayoutData()).exclude = true;
                    TooltipPopup.getBottomLabel(owner).setVisible(false);
                    ((GridData) TooltipPopup.getTopLabel(owner).getLayoutData()).exclude = false;
                    TooltipPopup.getTopLabel(owner).setVisible(true);                    
                }

                // Shows the Tooltip Shell at the hover location.
                TooltipPopup.getShell(owner).pack();
                // Packing before positioning gives the shell its final size before it is placed at
                // the stored location.
                TooltipPopup.positionShellFor(owner, TooltipPopup.getShell(owner), TooltipPopup.getLocation(owner));             
                TooltipPopup.getShell(owner).setVisible(true);
            }
        }
    }
}
