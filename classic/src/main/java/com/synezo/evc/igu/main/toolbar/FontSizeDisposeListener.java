/*
 * When the watched widget is disposed, removes the item's key listener from the shared static font
 * size combo, and does nothing if that combo was never created.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FontSizeDisposeListener implements DisposeListener
{
	final EVCFontSizeContributionItem fontSizeItem;

	FontSizeDisposeListener(EVCFontSizeContributionItem fontSizeItem)
	{
		this.fontSizeItem = fontSizeItem;
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		if (EVCFontSizeContributionItem.fontSizeCombo != null)
		{
			EVCFontSizeContributionItem.fontSizeCombo.removeKeyListener(EVCFontSizeContributionItem.getKeyListener(fontSizeItem));
		}

	}
}
