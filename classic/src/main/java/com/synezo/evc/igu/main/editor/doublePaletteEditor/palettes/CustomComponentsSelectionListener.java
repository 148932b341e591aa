/*
 * Forwards each widget selection to the static
 * CustomComponentsPalette.triggerCreateCustomComponent, passing the palette given at construction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This listener redirects selections to the
 * triggerCreateCustomComponent function.
 */
class CustomComponentsSelectionListener extends SelectionAdapter {

	final CustomComponentsPalette palette;

	CustomComponentsSelectionListener(CustomComponentsPalette pal) {
		super();
		palette = pal;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// The selection event is not inspected, and default selections fall through to the empty
		// handler inherited from SelectionAdapter.
		CustomComponentsPalette.triggerCreateCustomComponent(palette);
	}
}
