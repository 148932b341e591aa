/*
 * Handles clicks on the toolbar's list-view button. If the owner's current palette is not already
 * in LIST_TEXT style, it shows the active list icon, greys the grid icon and switches the palette
 * to text-list style.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListTextToggleListener extends SelectionAdapter
{
    final PaletteToolbar owner;

    ListTextToggleListener(PaletteToolbar owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (owner.getCurrentPalette().getEntryStyle() != ViewMode.LIST_TEXT)
        {
            owner.getListToolItem().setImage(ResourceManager.getImage(owner.getListIcon()));
            owner.getGridToolItem().setImage(ResourceManager.getImage(owner.getGridIconDisabled()));

            owner.getCurrentPalette().setEntryStyle(ViewMode.LIST_TEXT);
        }

        // Runs on every click, so a repeated click on the list button still redraws the palette.
        owner.getCurrentPalette().updateView();

    }
}
