package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.swt.graphics.Font;

/**
 * A font with its size, built only through the package-level constructor.
 */
class FontHolder {
	Font font;
	int size;
	
	private FontHolder() {

	}
	
	// Package-level access to the private constructor; the argument is ignored.
	FontHolder(FontHolder that) {
		this();
	}
}
