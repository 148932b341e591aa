/*
 * Docked panel tied to a scenarios diagram editor; it takes a margin height when built and reports
 * the fixed ID below through getID.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;

public class BottomScenariosPalettePanel extends DockedPanel {
	public static final String ID = "BottomScenariosPalettePanel";

	public BottomScenariosPalettePanel(int marginHeight, ActivityScenariosDiagramEditor scenariosDiagramEditor) {
		super(marginHeight, scenariosDiagramEditor);
	}
	
	/**
	 * A no-op override, so this panel sets no form margins of its own.
	 */
	@Override
	protected void setFormMargins() {}
	
	@Override
	public String getID() {
		return ID;
	}
}
