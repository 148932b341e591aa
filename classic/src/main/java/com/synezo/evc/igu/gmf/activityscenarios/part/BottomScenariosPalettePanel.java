package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Palette panel for the scenarios editor, identified by ID.
 */
public class BottomScenariosPalettePanel extends DockedPanel {

	public static final String ID = "BottomScenariosPalettePanel";

	public BottomScenariosPalettePanel(int styleBits,
			ActivityScenariosDiagramEditor editor) {
		super(styleBits, editor);
	}

	/**
	 * Builds the panel on the given side inside a holder composite of the given style in parent.
	 */
	public BottomScenariosPalettePanel(Composite parent, int style, int side,
			ActivityScenariosDiagramEditor editor) {
		this(side, editor);
		createContainer(new PComposite(parent, style, null));
	}

	/**
	 * The holder composite the panel stands in, the control its parent lays out.
	 */
	public Composite m() {
		return getContainer().getParent();
	}

	/**
	 * Releases the panel, as dispose.
	 */
	public void t() {
		dispose();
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
