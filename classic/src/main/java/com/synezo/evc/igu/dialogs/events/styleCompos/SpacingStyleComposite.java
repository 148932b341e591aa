/*
 * Keeps SpacingCompo's controls and changes only the panel's layout data, so it fills its cell
 * horizontally, sits at the top and grabs no extra space.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Spacing editor of the change-style action.
 * @see SpacingCompo
 */
public class SpacingStyleComposite extends SpacingCompo {

	public SpacingStyleComposite(final PComposite parent) {
		super(parent);
	}

	@Override
	protected void initComponents() {
		// Runs first, so the layout data set next replaces any the base class sets.
		super.initComponents();
		setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
	}
}
