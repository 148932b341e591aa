/*
 * Switches a searchable palette to the image-grid view when its tool item is selected, and swaps
 * the icons of the list and grid tool items to match the new view.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GridImageSelectListener extends SelectionAdapter {
    final SearchablePalette owner;

    GridImageSelectListener(SearchablePalette palette) {
		owner = palette;
	}

	/*
      * @see SelectionListener#widgetSelected(SelectionEvent)
      */
     @Override
     public void widgetSelected(SelectionEvent event) {
         // A repeated click while the grid view is already active changes neither the mode nor the
         // icons.
         if (owner.getViewMode() != ViewMode.GRID_IMAGE) {
             owner.setViewMode(ViewMode.GRID_IMAGE);
             SearchablePalette.getListToolItemOf(owner).setImage(ResourceManager.a(SearchablePalette.getListIconDisabledOf(owner)));
             SearchablePalette.getGridToolItemOf(owner).setImage(ResourceManager.a(SearchablePalette.getGridIconOf(owner)));
         }
     }
}
