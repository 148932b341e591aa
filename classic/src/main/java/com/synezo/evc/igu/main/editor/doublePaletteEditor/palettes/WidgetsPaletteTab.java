package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The widgets tab of the widgets and search palette: holds the widgets palette viewer, which fills
 * it.
 */
class WidgetsPaletteTab extends Composite {

	WidgetsPaletteTab(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
	}
}
