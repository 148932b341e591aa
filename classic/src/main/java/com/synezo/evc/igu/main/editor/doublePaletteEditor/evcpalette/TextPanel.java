/*
 * Panel whose getText returns the owning legacy palette item part's label text, read anew on each
 * call.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Panel;

class TextPanel extends Panel
{
	final LegacyPaletteItemPart	owner;


	TextPanel(final LegacyPaletteItemPart owner)
	{
		this.owner = owner;
	}


	/**
	 * Accessor to the text
	 *
	 */
	public String getText()
	{
		return this.owner.getLabelText();
	}
}
