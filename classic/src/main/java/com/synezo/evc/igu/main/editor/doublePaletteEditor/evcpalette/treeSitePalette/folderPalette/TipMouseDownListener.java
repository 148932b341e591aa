package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** MouseListener that hides the TooltipPopup shell, or disposes the popup if its shell is disposed. */
class TipMouseDownListener extends MouseAdapter
{
	final TooltipPopup owner;

    TipMouseDownListener(TooltipPopup ownerTooltipPopup)
	{
		super();
		this.owner = ownerTooltipPopup;
	}

	/** @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent) */
    public void mouseDown(MouseEvent e)
    {
        // If the shell is already disposed, the whole popup is disposed. Otherwise any mouse-down
        // hides a visible tip.
        if(TooltipPopup.getShell(owner).isDisposed())
        {
            owner.dispose();
        }
        else if (TooltipPopup.getShell(owner).isVisible())
        {
            TooltipPopup.getShell(owner).setVisible(false);
        }
    }
}
