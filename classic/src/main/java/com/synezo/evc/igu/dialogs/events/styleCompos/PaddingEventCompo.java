/*
 * Adjusts the generic padding editor for event dialogs. Once the inherited controls exist, it
 * makes the compo fill horizontally, spaces the grids holding the top and left entries, and moves
 * the same-value check box down 15 pixels. It also supplies a squared check box in the ultralight
 * theme variant.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class PaddingEventCompo extends PaddingCompo
{
	
	public PaddingEventCompo(PComposite parent, PaddingStyle style)
	{
		super(parent, style);
	}
	
	public PaddingEventCompo(PComposite parent)
	{
		super(parent);
	}

	/** 
	 * {@inheritDoc}
	*/
	@Override
	protected void createControls()
	{
		// The tweaks below read layouts of parents of topEntry and leftEntry, so the inherited
		// controls must be built first.
		super.createControls();

		setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

		GridLayout gl = (GridLayout)topEntry.getParent().getLayout();
		gl.horizontalSpacing = 10;
		gl.verticalSpacing = 5;
		
		gl = (GridLayout)leftEntry.getParent().getLayout();
		gl.verticalSpacing = 5;
		gl.marginLeft = 10;		
		
		
		((GridData)sameCheck.getLayoutData()).verticalIndent = 15;
	}


	/** {@inheritDoc} */
	@Override
	protected PButton createCheckBox()
	{
		return new PButton(this, SWT.CHECK, ToggleImageType.CHECK_SQUARED, ThemeVariant.ULTRALIGHT);
	}
}
