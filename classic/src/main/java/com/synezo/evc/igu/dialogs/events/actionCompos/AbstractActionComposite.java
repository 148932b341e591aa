/*
 * Abstract base for action steps; it adds no behaviour and passes parent, style, index and theme
 * straight to AbstractStepComposite.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

public abstract class AbstractActionComposite extends AbstractStepComposite 
{
	public AbstractActionComposite(PComposite parent, int style, int index, ThemeVariant themeVariant) 
	{
		super(parent, style , index, themeVariant);
	}
}
