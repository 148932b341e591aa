/*
 * Clears the data of each sub-palette of a widgets palette when selected, then lays the palette
 * out again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ClearDataListener;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {
    final WidgetsPalette owner;

	ResetSelectionListener(WidgetsPalette palette) {
		owner = palette;
	}

	/*
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // The sub-palette list is cast unchecked to ClearDataListener, so each entry must
        // implement it.
        for (ClearDataListener subPalette : (List<ClearDataListener>) WidgetsPalette.getSubPalettesOf(owner)) {
            subPalette.clearData();
        }
        // The layout runs once, after every sub-palette has been cleared.
        owner.relayout();
    }
}
