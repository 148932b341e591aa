/*
 * Applies the size picked in the shared static font size combo, but only while that combo is
 * enabled; default selection does nothing.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FontSizeSelectionListener implements SelectionListener
{
	final EVCFontSizeContributionItem fontSizeItem;

	FontSizeSelectionListener(EVCFontSizeContributionItem fontSizeItem)
	{
		this.fontSizeItem = fontSizeItem;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// The static combo is read directly, so it must exist whenever a selection event arrives.
		if (EVCFontSizeContributionItem.fontSizeCombo.isEnabled())
			fontSizeItem.parseTypedSize();
	}
}
