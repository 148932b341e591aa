/*
 * Finishes the event-dialog border editor after the parent builds it. It removes the rounded row's
 * top margin, gives the top border row a 5-pixel top margin, and paints the containers of all five
 * line-style pickers with the theme background.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.layout.GridLayout;

public class BorderEventCompo extends AbstractBorderEventCompo
{
	public BorderEventCompo(PComposite parent, BorderStyle style)
	{
		super(parent, style);
	}
	
	public BorderEventCompo(PComposite parent, boolean singleBorder)
	{
		super(parent, singleBorder);
	}
	
	/** 
	* {@inheritDoc}
	*/
	@Override
	protected void buildUi()
	{
		// Must come first, because roundedRow, topRow and the style combos are read only after the
		// inherited build.
		super.buildUi();
		
		//Reset paddings.
		GridLayout gl = (GridLayout)roundedRow.getLayout();
		gl.marginTop = 0;
		
		gl = (GridLayout)topRow.getLayout();
		gl.marginTop = 5;
		
		//Reset background colors
		singleStyleCombo.getParent().setBackground(ThemeResources.backgroundColor);
		topStyleCombo.getParent().setBackground(ThemeResources.backgroundColor);
		bottomStyleCombo.getParent().setBackground(ThemeResources.backgroundColor);
		leftStyleCombo.getParent().setBackground(ThemeResources.backgroundColor);
		rightStyleCombo.getParent().setBackground(ThemeResources.backgroundColor);
	}
}
