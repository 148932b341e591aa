/*
 * Pairs a font with a size to serve as a hash key: equals compares both fields, and hashCode XORs
 * the font's hash with the size, so equal keys hash alike.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.swt.graphics.Font;

class FontKey {
	Font	font;
	int		size;

	protected FontKey() {

	}

	protected FontKey(Font font, int size) {
		this.font = font;
		this.size = size;
	}

	@Override
	public boolean equals(Object that) {
		if (((FontKey) that).font.equals(this.font) && ((FontKey) that).size == this.size)
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		return font.hashCode() ^ size;
	}

	protected void setValues(Font font, int size) {
		this.font = font;
		this.size = size;
	}
}
