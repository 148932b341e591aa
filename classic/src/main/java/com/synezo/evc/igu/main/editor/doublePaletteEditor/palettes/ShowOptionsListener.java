/*
 * Selection adapter that calls doRefresh on the double palette's selected tab, if a tab is
 * selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("bundle")

/**
 * Selection adapter that refreshes the selected palette tab
 */
class ShowOptionsListener extends SelectionAdapter
{

    final DoublePalette owner;

    ShowOptionsListener( DoublePalette owner )
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // With no tab selected the event is ignored.
        if ( owner.getSelectedItem() != null )
        {
            owner.getSelectedItem().doRefresh();
        }
    }
}
