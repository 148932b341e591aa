package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Palette panel of the expression builder's functions and constants tabs: it has no toolbar
 * buttons, and the palette viewer created in it fills the panel.
 */
public class ExpressionPalette extends PaletteToolbarBase {

	public ExpressionPalette(PComposite parent, EVCProjectModel projectModel) {
		super(parent, projectModel);
		setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	@Override
	protected boolean hasLeftToolbar() {
		return false;
	}

	@Override
	protected boolean hasRightToolbar() {
		return false;
	}

	@Override
	protected void populateLeftToolbar(ToolBar leftToolBar) {
	}

	@Override
	protected void populateRightToolbar(ToolBar rightToolBar) {
	}
}
