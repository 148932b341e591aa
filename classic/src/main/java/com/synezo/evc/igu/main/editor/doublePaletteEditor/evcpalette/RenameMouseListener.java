/*
 * Mouse listener on a widget tool group's palette edit part. A double click opens in-place
 * renaming of the group, but only when all three checks pass: the group's library is custom, the
 * owning WidgetPalette has its grab tool active, and the application's widgets manager allows that
 * library to be edited. A press on a group passing the same checks does nothing. Any other press
 * calls setExpanded with the current expanded state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.jface.viewers.TextCellEditor;

class RenameMouseListener implements MouseListener
{
	final WidgetToolGroupPaletteEditPart	owner;


	RenameMouseListener(final WidgetToolGroupPaletteEditPart owner)
	{
		this.owner = owner;
	}


	public void mouseDoubleClicked(final MouseEvent me)
	{
		// The cast to UserWidgetLibrary is reached only after isCustom() returned true, because &&
		// evaluates left to right and stops at the first false.
		if ((this.owner.getWidgetToolGroup().getLibrary().isCustom()) && (((WidgetPalette) this.owner
				.getViewer()).isGrabToolActive()) && (ApplicationWorkbenchWindowAdvisor
				.getApplicationWidgetsManager().canBeEdited((UserWidgetLibrary) this.owner
						.getWidgetToolGroup().getLibrary())))
		{
			// The cell editor is created on the first qualifying double click and stored on the
			// edit part, so later double clicks reuse it. A TextCellLocator places it over the
			// group's title label.
			if (this.owner.getOwner() == null)
			{
				this.owner.setOwner(
						new GroupNameCellEditor(this.owner, TextCellEditor.class,
								new TextCellLocator(
										this.owner.getTitleLabel())));
			}
			this.owner.getOwner().show();
			// Consuming the event keeps it from reaching further listeners.
			me.consume();
		}
	}


	public void mousePressed(final MouseEvent me)
	{
		if ((this.owner.getWidgetToolGroup().getLibrary().isCustom()) && (((WidgetPalette) this.owner
				.getViewer()).isGrabToolActive()) && (ApplicationWorkbenchWindowAdvisor
				.getApplicationWidgetsManager().canBeEdited((UserWidgetLibrary) this.owner
						.getWidgetToolGroup().getLibrary())))
		{
			// Editable group: the double click renames it, no expansion change
		}
		else
		{
			this.owner.setExpanded(this.owner.isExpanded());
		}
	}


	public void mouseReleased(final MouseEvent me)
	{
		// Nothing
	}

}
