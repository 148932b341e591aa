/*
 * Handles the auto-fit check button of a DataViewPaginationPalette. When the button's state
 * differs from the palette's stored auto-fit flag, it stores the new state. It then passes a
 * PropertyChangeEvent named "AutoFitText" to the palette's own propertyChange.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.actions.TextBox;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AutoFitTextSelectionListener implements SelectionListener {
	final DataViewPaginationPalette palette;

	AutoFitTextSelectionListener(DataViewPaginationPalette palette) {
		this.palette = palette;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		boolean selection = DataViewPaginationPalette.getAutoFitButton(palette).getSelection();
		// Comparing against the stored flag means a selection event that leaves the state
		// unchanged fires nothing.
		if (selection != DataViewPaginationPalette.isAutoFitText(palette)) {
			DataViewPaginationPalette.setAutoFitText(palette, selection);
			// The old value comes from the look's dimension style, so getLook must return a
			// TextBox here or the cast throws a ClassCastException.
			PropertyChangeEvent changeEvent = new PropertyChangeEvent("AutoFitText", "AutoFitText",
					((TextBox) palette.getLook()).getLookNFeel().getDimensionStyle().isAutoFit(),
					DataViewPaginationPalette.getAutoFitButton(palette).getSelection());
			palette.propertyChange(changeEvent);
		}

	}
}
