/*
 * On dispose, records in PaletteSettings whether the collapsible panel for one property category
 * is expanded, so that state is stored per category.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteSettings;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class CategoryDisposeListener implements DisposeListener {
	final PropertiesComposite propertiesComposite;

	private final CollapsiblePanel palette;

	private final PropertyCategory category;

	CategoryDisposeListener(PropertiesComposite propertiesComposite, CollapsiblePanel palette,
			PropertyCategory cat) {
		this.propertiesComposite = propertiesComposite;
		this.palette = palette;
		this.category = cat;
	}

	public void widgetDisposed(DisposeEvent arg0) {
		// The panel may already be disposed when this runs, and querying it then would fail, so
		// the state is saved only while it still exists.
		if (!palette.isDisposed()) {
			PaletteSettings.setTypeVisibility(category, palette.isExpanded());
		}
	}
}
