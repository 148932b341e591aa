/*
 * Applies the typed font size when the font size field loses focus, but only while the item
 * reports itself runnable; gaining focus does nothing.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FontSizeFocusListener implements FocusListener
{
	final EVCFontSizeContributionItem fontSizeItem;

	FontSizeFocusListener(EVCFontSizeContributionItem fontSizeItem)
	{
		this.fontSizeItem = fontSizeItem;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (fontSizeItem.isRunnable())
			fontSizeItem.parseTypedSize();

	}
}
