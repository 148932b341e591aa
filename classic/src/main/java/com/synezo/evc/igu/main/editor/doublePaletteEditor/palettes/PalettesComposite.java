/*
 * A PalettePanel with a fixed identifier that keys its stored state, size and sash weights in
 * PaletteSettings and prefixes its widget names.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.LayoutEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * The <code>BottomUIPalettePanel</code> used by LayoutEditors.
 */
public class PalettesComposite extends PalettePanel {

	public static final String PANEL_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.BottomUIPalettePanel";

	/**
	 * See {@link PalettePanel#PalettePanel(Composite, int, int, com.synezo.evc.igu.main.editor.IEVCEditor)}
	 */
	public PalettesComposite(Composite parent, int style, int position, LayoutEditor editor) {
		// Only a LayoutEditor is accepted here, and the base class then holds it as the IEVCEditor
		// returned by getEditor.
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
