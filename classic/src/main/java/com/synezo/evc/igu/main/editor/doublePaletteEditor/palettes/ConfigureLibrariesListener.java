package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.actions.widgets.ManageWidgetLibrariesAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The widgets palette's configure libraries button: opens the widget libraries dialog, as the
 * main window's manage widget libraries action does.
 */
class ConfigureLibrariesListener extends SelectionAdapter {

	final SearchablePalette owner;

	ConfigureLibrariesListener(SearchablePalette owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		new ManageWidgetLibrariesAction().run();
	}
}
