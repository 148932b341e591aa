/*
 * A PalettePanel that adds only a fixed identifier, which the base class uses in widget names and
 * as the key for the panel's stored state, size and sash weights.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * The <code>RightUIPalettePanel</code>.
 */
public class NavigationPalette extends PalettePanel {

	/**
	 * Any edit to this value moves the panel's saved settings to a new key, so previously stored
	 * values are no longer found.
	 */
	public static final String PANEL_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.RightUIPalettePanel";

	/**
	 * See {@link PalettePanel#PalettePanel(Composite, int, int, IEVCEditor)}
	 */
	public NavigationPalette(Composite parent, int style, int position, IEVCEditor editor) {
		super(parent, style, position, editor);
	}
	
	/* (non-Javadoc)
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PalettePanel#getPalettePanelID()
	 */
	@Override
	public String getPalettePanelID() {
		return PANEL_ID;
	}

}
