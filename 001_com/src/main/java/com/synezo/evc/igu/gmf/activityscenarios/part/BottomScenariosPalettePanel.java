package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;

/**
 * Palette panel for the scenarios editor, identified by ID.
 */
public class BottomScenariosPalettePanel extends DockedPanel {

	public static final String ID = "BottomScenariosPalettePanel";

	public BottomScenariosPalettePanel(int styleBits,
			ActivityScenariosDiagramEditor editor) {
		super(styleBits, editor);
	}

	public String getID() {
		return ID;
	}

	/**
	 * The empty body means this panel sets no form margins of its own.
	 */
	protected void setFormMargins() {

	}

}
