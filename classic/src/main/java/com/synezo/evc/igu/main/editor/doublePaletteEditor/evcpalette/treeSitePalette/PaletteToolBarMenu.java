/*
 * Builds the toolbar drop-down menu of the properties panel with two entries: one restores the
 * default looks and one sets a default look. Each entry's listener receives this menu and reaches
 * the owning panel through the static getPanel accessor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.MenuToolItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Menu for the properties panel
 */
class PaletteToolBarMenu extends MenuToolItem {

	final PropertiesPanel panel;

	/**
	 * Builds a menu with the required toolbar
	 * 
	 * @param propertiesPanel owner panel
	 * @param toolBar toolbar holding the menu
	 */
	PaletteToolBarMenu(final PropertiesPanel propertiesPanel, final ToolBar toolBar) {
		super(toolBar);
		this.panel = propertiesPanel;
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	protected void populateMenu(Menu menu) {
		// The entry texts come from message keys, and both entries are created before their
		// listeners are attached.
		MenuItem refreshPalette = new MenuItem(menu, SWT.NONE);
		refreshPalette.setText(Messages2.getMessage("PropertiesCompo.5"));

		MenuItem mi_newDefaultLook = new MenuItem(menu, SWT.NONE);
		mi_newDefaultLook.setText(Messages2.getMessage("PropertiesCompo.6"));

		refreshPalette.addSelectionListener(new RestoreDefaultLookListener(this));
		mi_newDefaultLook.addSelectionListener(new SetDefaultLookListener(this));
	}

	/**
	 * Lets the listeners, which hold only the menu, reach the properties panel that owns it.
	 */
	static PropertiesPanel getPanel(PaletteToolBarMenu menu) {
		return menu.panel;
	}
}
