/*
 * Palette composite that, after the superclass builds its layout, gives itself grid layout data.
 * That data fills horizontally, anchors to the top and grabs no extra space in either direction.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PijamaStylePalette;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * @see PijamaStylePalette
 *
 */
public class LayoutDataComposite extends PijamaStylePalette {

	/**
	 * Constructor
	 * @param parent
	 */
	public LayoutDataComposite(final PComposite parent) {
		super(parent);
	}
	
	@Override
	protected void createLayout() {
		super.createLayout();
		setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
	}
}
