/*
 * Moves the item selected in the owner's left list to the end of its right list; it disables both
 * left-to-right buttons once the left list is empty and enables both right-to-left buttons,
 * because the right list now has an item.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener que pasa el elemento seleccionado de la lista izquierda a la derecha
 */
class RemoveItemListener extends SelectionAdapter{

	final SwapLists owner;
	
	/**
	 * Indicamos el componente por parámetro
	 */
	RemoveItemListener(SwapLists o){
		owner=o;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// One item moves per click, the one getSelectionIndex reports; -1 means no selection and
		// nothing happens.
		int selectedIndex=SwapLists.getLeftList(owner).getSelectionIndex();
		if(selectedIndex>=0){
						// The item is added on the right before it is removed on the left, so
						// selectedIndex is still valid for getItem.
						SwapLists.getRightList(owner).addItem(SwapLists.getLeftList(owner).getItem(selectedIndex));
						SwapLists.getLeftList(owner).remove(selectedIndex);
						if(SwapLists.getLeftList(owner).getItems().length<=0){
							SwapLists.getSelectedLeftToRightButton(owner).setEnabled(false);
							SwapLists.getAllLeftToRightButton(owner).setEnabled(false);
						}
						SwapLists.getSelectedRightToLeftButton(owner).setEnabled(true);
						SwapLists.getAllRightToLeftButton(owner).setEnabled(true);
		}
	}
}
