/*
 * Lays out a single row holding a localized label followed by a control built from a u constructed
 * with the editor. The constructor stores the editor before building, and dispose lets the u
 * instance clean up before the widget tree goes away.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.u;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Composite holding the zoom label and combo
 *
 */
public class BottomScenariosComposite extends Composite {
	private ActivityScenariosDiagramEditor editor;
	private u zoomCombo;

	/**
	 * The editor must be stored before createContents runs, because createContents hands it to the
	 * u constructor.
	 */
	public BottomScenariosComposite(Composite parent, int style, ActivityScenariosDiagramEditor editor) {
		super(parent, style);
		this.editor = editor;
		createContents();
	}


	private void createContents() {
		// Two columns of unequal width with no margins or spacing, so the label and the control
		// sit flush against each other.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		setLayout(gridLayout);
		
		// getString throws MissingResourceException if the bundle for the current locale has no
		// "zoom" key.
		ResourceBundle strings = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

		Label localizeTextLabel = new Label(this, SWT.NONE);
		localizeTextLabel.setText(strings.getString("zoom") + ": ");
		localizeTextLabel.setBackground(b.M);
		// The label grabs all spare width and right-aligns its text, which pushes the label and
		// the control together against the right edge of the row.
		GridData labelGD = new GridData(GridData.END, GridData.CENTER, true, false);

		localizeTextLabel.setLayoutData(labelGD);

		zoomCombo = new u(editor);

		Control zoomControl = zoomCombo.a(this);

		// Default GridData does not grab space, so the control keeps its preferred size.
		zoomControl.setLayoutData(new GridData());
	}


	@Override
	public void dispose() {
		// The no-argument a() on the u instance runs before super.dispose() disposes the child
		// widgets.
		zoomCombo.a();
		super.dispose();
	}

}
