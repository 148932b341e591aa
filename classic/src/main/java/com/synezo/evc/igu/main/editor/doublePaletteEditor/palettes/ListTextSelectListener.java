/*
 * Switches a searchable palette to the text-list view when its tool item is selected, and swaps
 * the icons of the list and grid tool items to match the new view.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListTextSelectListener extends SelectionAdapter {
    final SearchablePalette owner;

    ListTextSelectListener(SearchablePalette palette) {
		owner = palette;
	}

	/*
      * @see SelectionListener#widgetSelected(SelectionEvent)
      */
     @Override
     public void widgetSelected(SelectionEvent event) {
         // A repeated click while the list view is already active changes neither the mode nor the
         // icons.
         if (owner.getViewMode() != ViewMode.LIST_TEXT) {
             owner.setViewMode(ViewMode.LIST_TEXT);
             SearchablePalette.getListToolItemOf(owner).setImage(ResourceManager.a(SearchablePalette.getListIconOf(owner)));
             SearchablePalette.getGridToolItemOf(owner).setImage(ResourceManager.a(SearchablePalette.getGridIconDisabledOf(owner)));
         }
     }
}
