/*
 * Applies the typed font size when Enter is released in the font size field; key presses and all
 * other keys are ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class FontSizeKeyListener implements KeyListener
{
	final EVCFontSizeContributionItem fontSizeItem;

	FontSizeKeyListener(EVCFontSizeContributionItem fontSizeItem)
	{
		this.fontSizeItem = fontSizeItem;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Compares against carriage return, the character SWT reports for the Enter key.
		if (e.character == SWT.CR)
			fontSizeItem.parseTypedSize();
	}
}
