/*
 * Concrete event-dialog shadow editor that builds the inherited layout and then paints the edit
 * button with the theme background.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

public class ShadowEventCompo extends AbstractShadowEventCompo
{
	public ShadowEventCompo(PComposite owner, EffectStyle style)
	{
		super(owner, style);
	}
	
	public ShadowEventCompo(PComposite owner)
	{
		super(owner);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected void buildUi()
	{		
		// The edit button is created in the inherited build, so it must run before the background
		// is set.
		super.buildUi();
		
		editButton.setBackground(ThemeResources.backgroundColor);
	}

}
