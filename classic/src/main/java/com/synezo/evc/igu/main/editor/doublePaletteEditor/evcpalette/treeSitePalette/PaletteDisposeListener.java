package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteExpansionPreferences;
import com.synezo.pcontrols.expandbar.ExpandBarItem;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Widget dispose listener for palette containers
 */
class PaletteDisposeListener implements DisposeListener {

	/**
	 * Owner panel.
	 */
	final PropertiesPanel panel;

	/**
	 * The expand bar item whose expansion state is saved.
	 */
	private final ExpandBarItem bar;
	
	/**
	 * Owner section handler.
	 */
	private final PropertySection handler;

	/**
	 * Builds the listener
	 */
	PaletteDisposeListener(final PropertiesPanel propertiesPanel, final ExpandBarItem bar,
			final PropertySection handler) {
		// When the listened widget is disposed, saves the bar's expanded state for this handler.
		// Nothing is saved if the bar has already been disposed by then.
		this.panel = propertiesPanel;
		this.bar = bar;
		this.handler = handler;
	}

	/**
	 *{@inheritDoc}
	 */
	public void widgetDisposed(final DisposeEvent event) {
		// Test if the bar can be used
		if (!bar.isDisposed()) {
			// save new state!
			PaletteExpansionPreferences.setPropertiesExpanded(handler, bar.isExpanded());
		}
	}
}
