/*
 * Handler for the Hidden check item of a properties composite, firing a "Hidden" property change
 * from the graphical look's current hidden flag to the item's new selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.actions.interfaces.IItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HiddenToggleListener implements SelectionListener
{
	final AbstractPropertiesCompo owner;
    HiddenToggleListener(AbstractPropertiesCompo abstractPropertiesComposite)
    {
      owner = abstractPropertiesComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {}

    public void widgetSelected(SelectionEvent e)
    {
      // graphicalLook must implement IItem, or the cast throws ClassCastException.
      owner.firePropertyChange("Hidden", ((IItem)owner.graphicalLook).isHidden(), AbstractPropertiesCompo.getHiddenItem(owner).getSelection());
    }
}
