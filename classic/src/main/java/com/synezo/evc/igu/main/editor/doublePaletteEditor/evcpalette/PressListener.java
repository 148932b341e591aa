package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Listener associated to the expand /contract group of the node.
 */
class PressListener implements MouseListener
{
	final BusinessObjectPaletteEditPart	owner;


	PressListener(final BusinessObjectPaletteEditPart owner)
	{
		this.owner = owner;
	}


	public void mouseReleased(final MouseEvent me)
	{
		// Nothing
	}


	public void mousePressed(final MouseEvent me)
	{
		// Each press toggles the group's expanded state; releases and double clicks are ignored.
		this.owner.toggleExpanded();
	}


	public void mouseDoubleClicked(final MouseEvent me)
	{
		// Nothing
	}
}
