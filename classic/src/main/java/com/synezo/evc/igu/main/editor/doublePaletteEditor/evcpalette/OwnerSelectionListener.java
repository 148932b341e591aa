/*
 * Toolbar selection handler that calls openNewTemplateDialog on its PaletteToolbar for every
 * selection event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSelectionListener extends SelectionAdapter
{
    final PaletteToolbar owner;

    OwnerSelectionListener(PaletteToolbar owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.openNewTemplateDialog();
    }
}
