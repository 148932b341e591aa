/*
 * Handler for the Locked check item of a properties composite, firing a "Locked" property change
 * from the graphical look's current locked flag to the item's new selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.actions.interfaces.IItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LockedToggleListener implements SelectionListener
{
	final AbstractPropertiesCompo owner;
    LockedToggleListener(AbstractPropertiesCompo abstractPropertiesComposite)
    {
      owner = abstractPropertiesComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {}

    public void widgetSelected(SelectionEvent e)
    {
      // The cast requires graphicalLook to implement IItem.
      owner.firePropertyChange("Locked", ((IItem)this.owner.graphicalLook).isLocked(), AbstractPropertiesCompo.getLockedItem(owner).getSelection());
    }
}
