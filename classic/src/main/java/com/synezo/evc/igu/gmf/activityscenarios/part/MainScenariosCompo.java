/*
 * Builds the Activity Scenarios editor body as a one-column stack of four rows: a tab strip, a
 * viewer composite, a bottom row and a bottom palette panel. Only the viewer row stretches
 * vertically. The editor's main viewer control is attached later through setMainViewerControl, and
 * dispose tears the rows down in a fixed order.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.igu.main.editor.IEVCEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Main composite of the Activity Scenarios editor.
 */

public class MainScenariosCompo extends Composite {
	BottomScenariosPalettePanel bottomPalettePanel;
	TopScenariosComposite topCompo;
	BottomScenariosComposite bottomCompo;
	Composite viewerComposite;
	Control mainViewerControl;
	private ActivityScenariosDiagramEditor editor;


	/**
	 * @param parent Parent composite
	 * @param style Style
	 * @param editor Activity Scenarios diagram editor
	 */
	public MainScenariosCompo(Composite parent, int style, IEVCEditor editor) {

		super(parent, style);
		// Throws ClassCastException if the editor passed in is any other IEVCEditor
		// implementation.
		this.editor = (ActivityScenariosDiagramEditor) editor;
		createContents();
	}


	/**
	 * Creates the components of the composite
	 */
	private void createContents() {
		// A default GridLayout has one column, so children stack top to bottom in creation order;
		// creating them in a different order reorders the rows.
		GridLayout leftPaletteLayout = new GridLayout();
		leftPaletteLayout.marginWidth = 0;
		leftPaletteLayout.marginHeight = 0;
		leftPaletteLayout.horizontalSpacing = 0;
		leftPaletteLayout.verticalSpacing = 0;

		setLayout(leftPaletteLayout);
		setBackground(b.O);

		topCompo = new TopScenariosComposite(this, 0, editor);
		topCompo.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));

		// The tab strip's height hint is 21 when b.d is true and 20 otherwise.
		if (b.d)
			((GridData) topCompo.getLayoutData()).heightHint = 21;
		else
			((GridData) topCompo.getLayoutData()).heightHint = 20;

		((GridData) topCompo.getLayoutData()).verticalIndent = 5;
		topCompo.setBackground(b.O);

		// The only row created with FILL_BOTH, so when the editor is resized, this is the row
		// whose height changes.
		viewerComposite = new Composite(this, SWT.NONE);
		GridLayout athisLayout = new GridLayout();
		athisLayout.marginWidth = 0;
		athisLayout.marginHeight = 0;

		viewerComposite.setLayout(athisLayout);
		viewerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		bottomCompo = new BottomScenariosComposite(this, SWT.BORDER, editor);

		bottomCompo.setLayoutData(new GridData(GridData.FILL, GridData.END, true, false));
		bottomCompo.setBackground(b.M);

		bottomPalettePanel = new BottomScenariosPalettePanel(this, 0, 128, editor);
		// Layout data is set on the control returned by m(), not on bottomPalettePanel itself.
		bottomPalettePanel.m().setLayoutData(new GridData(GridData.FILL, GridData.END, true, false));
	}


	public Composite getViewerComposite() {
		return viewerComposite;
	}


	/**
	 * Must be non-null, and its parent must use a GridLayout for the FILL_BOTH data to apply, as
	 * viewerComposite does.
	 */
	public void setMainViewerControl(Control mainViewerControl) {
		this.mainViewerControl = mainViewerControl;
		this.mainViewerControl.setLayoutData(new GridData(GridData.FILL_BOTH));
	}


	/**
	 * Returns null until setMainViewerControl has been called.
	 */
	public Control getMainViewerControl() {
		return mainViewerControl;
	}


	/**
	 * @return The palette of the bottom
	 */
	public BottomScenariosPalettePanel getBottomPalettePanel() {
		return bottomPalettePanel;
	}


	@Override
	public void dispose() {

		// Each row is disposed explicitly, top first, with t() called on the palette panel, before
		// super.dispose() disposes whatever children remain.
		topCompo.dispose();
		bottomPalettePanel.t();
		bottomCompo.dispose();
		super.dispose();

	}

}
