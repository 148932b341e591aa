/*
 * Adapts the generic border editor to event dialogs with a two-column grid that has no margins, no
 * vertical spacing and a 20-pixel gap between columns. buildUi builds the multi-border panel, then
 * the single-border panel, then the rounded-corner row. It shows the rounded row only when a
 * corner radius exists and finally refreshes enabled states. Line-style pickers are created as
 * LineStyleToolBar instances.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.BorderMode;
import com.synezo.evc.igu.main.LineStyleDropdown;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderComposite;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;

public abstract class AbstractBorderEventCompo extends BorderComposite
{
	private static final String BORDER_COMPO_NAME = "com.synezo.evc.igu.dialogs.events.styleCompos.BorderEventCompo";

	public AbstractBorderEventCompo(PComposite parent, BorderStyle style)
	{
		super(parent, style);
	}
	
	public AbstractBorderEventCompo(PComposite parent, boolean singleBorder)
	{
		super(parent, singleBorder);
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	protected void buildUi()
	{
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 20;
		this.setLayout(gl);
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

		buildMultiBorder();
		buildSingleBorder();	
		buildRoundedRow();
		
		// Showing or hiding the rounded row also switches the grid between two columns and one.
		if (hasCornerRadius)
			setRoundedVisible(true);
		else
			setRoundedVisible(false);
		
		updateEnabledStates();
	}
	
	@Override
	public void setRoundedVisible(boolean visible)
	{
		super.setRoundedVisible(visible);
		// The grid drops to one column only when roundedRow exists; otherwise hiding keeps the
		// current count. layout(true, true) re-lays out all descendants so the new count takes
		// effect.
		if(visible)
			((GridLayout)getLayout()).numColumns = 2;
		else if(roundedRow != null)
			((GridLayout)getLayout()).numColumns = 1;
		layout(true, true);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void buildMultiBorder()
	{
		super.buildMultiBorder();

		GridLayout gl = (GridLayout)multiBorderPanel.getLayout();
		gl.verticalSpacing = 0;
		
		// Reset the bottom margin for the same style checkbox.
		GridLayout checkLayout = (GridLayout)sameColorCheck.getParent().getLayout();
		checkLayout.marginBottom = 0;
	}

	
	/**{@inheritDoc} */
	@Override
	protected void buildRoundedRow()
	{
		super.buildRoundedRow();
		GridData slideData = (GridData)roundSlider.getLayoutData();
		// A widthHint of 100 gives the slider a fixed preferred width.
		slideData.widthHint = 100;
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	protected LineStyleDropdown createStyleCombo(ToolBar parent, BorderMode mode)
	{
		return new LineStyleToolBar(parent, mode);
	}
}
